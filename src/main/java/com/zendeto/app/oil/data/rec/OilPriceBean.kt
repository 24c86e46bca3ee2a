/*
 * Holds original price, price and oil number as strings, empty by default.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class OilPriceBean(
        var org_price: String = "",
        var price: String = "",
        var oil_num: String = ""
) : Serializable
