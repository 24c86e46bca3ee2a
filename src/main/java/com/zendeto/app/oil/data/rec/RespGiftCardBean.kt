/*
 * Holds one gift card from a server response; Gson maps the capitalized JSON keys onto properties,
 * and every value, including timestamps and price, stays a string.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Without SerializedName, card_used_range and oil_cust are matched against JSON keys spelled
 * exactly like these property names.
 */
data class RespGiftCardBean(
    @SerializedName("Title") var title: String = "",
    @SerializedName("Notice") var notice: String = "",
    @SerializedName("Description") var description: String = "",
    @SerializedName("BeginTimestamp") var beginTimestamp: String = "",
    @SerializedName("Price") var price: String = "",
    @SerializedName("CardCode") var cardCode: String = "",
    @SerializedName("Status") var status: String = "",
    @SerializedName("CardType") var cardType: String = "",
    var card_used_range: String = "",
    var oil_cust: String = "",
    @SerializedName("EndTimestamp") var endTimestamp: String = ""
) : WebResponseBody()
