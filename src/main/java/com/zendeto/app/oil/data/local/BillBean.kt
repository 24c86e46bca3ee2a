/*
 * Pairs a nullable consume bill and a nullable recharge bill with a type that getItemType returns,
 * so a MultiItemEntity adapter can choose the row layout.
 */
package com.zendeto.app.oil.data.local

import com.zendeto.app.oil.data.rec.ConsumeBillBean
import com.zendeto.app.oil.data.rec.RechargeBillBean
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class BillBean(var type: Int, var consumeBillBean: ConsumeBillBean?, var rechargeBillBean: RechargeBillBean?) : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        return type
    }
}
