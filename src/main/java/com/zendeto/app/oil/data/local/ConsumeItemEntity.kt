/*
 * Serializable row for a multi-item list adapter; type gives its view type, and every other field
 * defaults to empty.
 */
package com.zendeto.app.oil.data.local

import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable
import java.util.ArrayList

data class ConsumeItemEntity(var type: Int,
                             var yearStr: String = "",
                             var monthStr: String = "",
                             var dayStr: String = "",
                             var gas: String = "",
                             var dateStr: String = "",
                             var dayAmt: String = "",
                             var dayList: ArrayList<ConsumeBillBean> = ArrayList()) : Serializable, MultiItemEntity {

    /**
     * The view type comes from the mutable type field, so changing type later changes the row's
     * reported view type.
     */
    override fun getItemType(): Int = type
}
