/*
 * Serializable payment record in which only detail can change after creation.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class PayWayBean(val payWay: String, val status: String, val time: String, val id: String,var detail: String) : Serializable
