package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable data class of title, sub_title and msg_type strings, each defaulting to empty.
 */
data class SpecialMessageBean(var title: String = "", var sub_title: String = "", var msg_type: String = "") : Serializable
