/*
 * Serializable card record whose only mutable field, enable, starts false.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class CardBean(val cardNum: String, val name: String, val id: String, val phoneNum: String, var enable: Boolean = false)
    : Serializable
