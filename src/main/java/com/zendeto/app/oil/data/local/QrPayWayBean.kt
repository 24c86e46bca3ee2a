/*
 * Mutable, serializable option with three integer icon values, text, an id, and check and enable
 * flags.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class QrPayWayBean(var iconInt: Int,var unIconInt: Int,var whiteIconInt: Int, var contents :String, var rTv :String = "", var id :Long, var isCheck : Boolean = false,var enable : Boolean = true) : Serializable
