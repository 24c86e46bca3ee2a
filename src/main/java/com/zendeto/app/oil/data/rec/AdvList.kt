/*
 * Serializable advert entry holding herf, herf_type, content and android_big_thumb strings, all
 * empty by default.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class AdvList(
    var herf: String = "",
    var content: String = "",
    var herf_type: String = "",
    var android_big_thumb: String = ""
) : Serializable
