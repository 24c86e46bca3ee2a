package com.zendeto.app.oil.data.rec

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable also covers childAddr, because ArrayList and BankAddress are both serializable, so
 * a whole address tree can be passed on.
 */
data class BankAddress(
    var AddrLevel: String = "",
    var ParentAddrCode: String = "",
    var AddrCode: String = "",
    var childAddr: ArrayList<BankAddress> = arrayListOf(),
    var AddrName: String = ""
) : Serializable, IPickerViewData {
    /**
     * The picker shows AddrName as each row's label.
     */
    override fun getPickerViewText(): String? {
        return AddrName
    }
}
