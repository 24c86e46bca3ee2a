/*
 * Holds one invitation award record parsed by Gson from capitalized JSON keys; each field, amount
 * included, is a string that stays empty when its key is absent.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InvitationAwardBean(
    @SerializedName("Status") var status: String = "",
    @SerializedName("ScopeType") var scopeType: String = "",
    @SerializedName("ScopeTitle") var scopeTitle: String = "",
    @SerializedName("ScopeSubTitle") var scopeSubTitle: String = "",
    @SerializedName("Amount") var amount: String = "",
    @SerializedName("ScopeName") var scopeName: String = ""
) : Serializable
