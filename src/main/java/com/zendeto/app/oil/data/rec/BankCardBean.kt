package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field is mutable and starts as an empty string.
 */
data class BankCardBean (
        var Id:String="",
        var BankName:String="",
        var Cardno:String="",
        var banklogo:String="",
        var CardType:String=""
    ):Serializable
