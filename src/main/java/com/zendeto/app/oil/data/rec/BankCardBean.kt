/*
 * Holds one saved bank card, with its id, bank name, card number and card type as strings.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * banklogo has no SerializedName, so Gson fills it only from a JSON key with that exact name.
 */
data class BankCardBean (
        @SerializedName("Id") var id:String="",
        @SerializedName("BankName") var bankName:String="",
        @SerializedName("Cardno") var cardno:String="",
        var banklogo:String="",
        @SerializedName("CardType") var cardType:String=""
    ):Serializable
