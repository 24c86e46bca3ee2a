/*
 * Serializable holder pairing a ticket title with its count, both kept as strings that default to
 * empty.
 */
package com.zendeto.app.oil.data.rec

import java.io.Serializable

data class TicketBean(
        var ticket_title: String = "",
        var ticket_count: String = ""
) : Serializable
