/*
 * Holds one gift card record parsed by Gson, keeping every value as a string, amounts and dates
 * included, and Serializable so it can be passed as a whole.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GiftBean(
    @SerializedName("Id") var id: String = "",
    var oil_cust: String = "",
    @SerializedName("Price") var price: String = "",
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
