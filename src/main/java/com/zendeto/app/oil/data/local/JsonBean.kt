/*
 * Pairs a name with its mutable city list and exposes that name to the picker library.
 */
package com.zendeto.app.oil.data.local

import com.contrarywind.interfaces.IPickerViewData

/**
 * @Describe 省市区json对象
 　　 */
data class JsonBean(
    var name: String,
    var city: MutableList<CityBean> = ArrayList()
) : IPickerViewData {
    /**
     * The picker shows this text for the row, so the name is what users see.
     */
    override fun getPickerViewText(): String? {
        return this.name
    }
}
