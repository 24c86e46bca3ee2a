/*
 * Serializable pair of a banner image and its link, both defaulting to empty strings.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class AdsenserListBean(
    var banner_img: String = "",
    var banner_link: String = ""
) : Serializable
