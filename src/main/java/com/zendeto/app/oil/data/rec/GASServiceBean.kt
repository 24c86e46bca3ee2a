/*
 * Holds a name and code pair, both empty by default, serializable as one object.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class GASServiceBean(var name: String = "",var code:String = "") : Serializable
