package com.zendeto.app.oil.data.local

class Event {

    var eventType = 0
    /**
     * Backticks are needed because object is a Kotlin keyword.
     */
    var `object`:Any? = null
    /**
     * This is an instance property, not a constant, so reading it needs an Event object.
     */
    val RECEIVE_MESSAGE = 100
}
