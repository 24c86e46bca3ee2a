/*
 * Describes an occupation that Gson fills from JSON and that a picker wheel lists by its
 * occupation text.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable
import java.util.ArrayList

data class Job(
        @SerializedName("OctId") var octId: String = "",
        @SerializedName("Occupation") var occupation: String = "",
        @SerializedName("Type") var type: String = "",
        var childJobs: ArrayList<Job> = ArrayList(),
        @SerializedName("ParentOctId") var parentOctId: String = ""
) : Serializable, IPickerViewData {
    override fun getPickerViewText(): String? {
        return occupation
    }
}
