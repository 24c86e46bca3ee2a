/*
 * Holds one node of an address tree that Gson reads from JSON, and acts as an entry in a picker
 * wheel.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable
import java.util.ArrayList

/**
 * childAddr has no SerializedName, so Gson matches it by its own field name; nested entries form
 * the tree.
 */
data class BankAddress(
    @SerializedName("AddrLevel") var addrLevel: String = "",
    @SerializedName("ParentAddrCode") var parentAddrCode: String = "",
    @SerializedName("AddrCode") var addrCode: String = "",
    var childAddr: ArrayList<BankAddress> = arrayListOf(),
    @SerializedName("AddrName") var addrName: String = ""
) : Serializable, IPickerViewData {
    /**
     * The picker labels this entry with its address name.
     */
    override fun getPickerViewText(): String? {
        return addrName
    }
}
