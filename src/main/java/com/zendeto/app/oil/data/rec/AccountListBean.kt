package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field has a default, so Kotlin also generates a no-argument constructor.
 */
data class AccountListBean(
    var PayNo: String = "",
    var PayName: String = "",
    var Amt: String = "",
    var isSelect: Boolean = false
) : Serializable
