/*
 * Describes one row of a grouped bill list: date parts, a gas value, a day total string, and lists
 * of consume and recharge bills. Its type is returned by getItemType as the MultiItemEntity item
 * type.
 */
package com.zendeto.app.oil.data.local

import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.app.oil.data.rec.RechargeBillBean
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class BillItemEntity(
        var type: Int,
        var billType: String = "",
        var yearStr: String = "",
        var monthStr: String = "",
        var dayStr: String = "",
        var gas: String = "",
        var dateStr: String = "",
        //日合计
        var dayAmt: String = "",
        var consumeBillBean: ArrayList<ConsumeBillBean> = ArrayList(),
        var rechargeBillBean: ArrayList<RechargeBillBean> = ArrayList()
)
    : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
