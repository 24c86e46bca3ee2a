/*
 * Serializable value for share content: url, title, description and img, each defaulting to empty.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class Js2ShareBean(val url: String = "",
                        val title: String = "",
                        val description: String = "",
                        val img: String = "") : Serializable
