package com.zendeto.app.oil.data.rec

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable
import java.util.ArrayList

data class Job(
        var OctId: String = "",
        var Occupation: String = "",
        var Type: String = "",
        var childJobs: ArrayList<Job> = ArrayList(),
        var ParentOctId: String = ""
) : Serializable, IPickerViewData {
    /**
     * Picker rows show Occupation. Because childJobs holds nested Job values, each level is also a
     * picker item.
     */
    override fun getPickerViewText(): String? {
        return Occupation
    }
}
