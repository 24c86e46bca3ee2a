/*
 * Holds one row of a recharge record list, with date parts, a day amount, a gas value and that
 * day's bills, for a multi-type list adapter.
 */
package com.zendeto.app.oil.data.local

import com.zendeto.app.oil.data.rec.RechargeBillBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class RechargeItemEntity(
    var type: Int,
    var yearStr: String = "",
    var monthStr: String = "",
    var dayStr: String = "",
    var dateStr: String = "",
    var dayAmt: String = "",
    var gas: String = "",
    var dayList: ArrayList<RechargeBillBean> = ArrayList()
) : MultiItemEntity, Serializable {
    /**
     * Returns the mutable type field, so reassigning type changes which view type the adapter
     * picks for this row.
     */
    override fun getItemType(): Int = type
}
