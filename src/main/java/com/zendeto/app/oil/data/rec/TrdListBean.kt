/*
 * Serializable record of a customer name and an amount, both strings that are empty by default.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class TrdListBean(
        var cust_name: String = "",
        var amt: String = ""
) : Serializable
