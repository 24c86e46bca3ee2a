package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable, so instances can travel as Intent or Bundle extras.
 */
data class BankBranchBean (
        var DeptName:String="",
        var BankCode:String="",
        var DrecCode:String=""
                        ):Serializable
