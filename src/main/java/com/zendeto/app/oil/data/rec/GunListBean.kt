package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field defaults to an empty string, so absent and empty values look identical.
 */
data class GunListBean(
    var GunId: String = "",
    var GunName: String = "",
    var OilNum: String = "",
    var Oiltype: String = ""
) : Serializable
