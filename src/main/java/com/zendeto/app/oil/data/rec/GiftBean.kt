package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable with no serialVersionUID, so adding or renaming fields stops older serialized
 * instances from deserializing.
 */
data class GiftBean(
    var Id: String = "",
    var oil_cust: String = "",
    var Price: String = "",
    var card_type: String = "",
    var card_status: String = "",
    var card_name: String = "",
    var card_used_range: String = "",
    var least_cost: String = "",
    var reduce_cost: String = "",
    var end_time: String = "",
    var color: String = "",
    var description: String = "",
    var logo_url: String = ""
) : Serializable
