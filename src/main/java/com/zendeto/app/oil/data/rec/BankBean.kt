package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * All-default fields make Kotlin also emit a no-argument constructor.
 */
data class BankBean (
        var BankName:String="",
        var BankCode:String=""
                    ):Serializable
