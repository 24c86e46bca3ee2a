/*
 * Event holder pairing an integer eventType with an optional, untyped payload.
 */
package com.zendeto.app.oil.data.local

import com.google.gson.annotations.SerializedName

class Event {

    var eventType = 0
    var `object`:Any? = null
    @SerializedName("RECEIVE_MESSAGE") val receiveMessage = 100
}
