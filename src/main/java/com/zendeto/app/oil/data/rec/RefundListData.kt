/*
 * Holds one row for a multi-type list: a type code plus two refund beans, each defaulting to a
 * fresh empty instance.
 */
package com.zendeto.app.oil.data.rec

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class RefundListData(var type:Int =0,
                          var refundCoBean: RefundCoListBean = RefundCoListBean(),
                          var refundBean:RefundBillBean = RefundBillBean()
) : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }

}
