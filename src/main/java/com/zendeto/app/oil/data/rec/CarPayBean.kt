package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * No field has a default, so all five must be supplied.
 */
data class CarPayBean(
        var Id: String,
        var BankName: String,
        var BindCardno: String,
        var PayPrior: String,
        var BinTime: String
) : Serializable
