/*
 * Holds one banner's image, typed Any, and an optional herf string.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class BannerBean(var bannerImg: Any, var herf: String = "") : Serializable
