/*
 * Describes the reply body of an account-opening call as a class extending WebResponseBody, where
 * @SerializedName maps capitalized JSON keys onto camelCase properties, while code and message
 * bind under their own names.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every property is a mutable String defaulting to an empty string, so the class can be built with
 * no arguments.
 */
data class RespOpenAccount(
        var code : String = "",
        var message : String = "",

        @SerializedName("ChannelJnlNo") var channelJnlNo : String = "",
        @SerializedName("EAcNoStatus") var eAcNoStatus: String = "",
        @SerializedName("EProtocolAcNo") var eProtocolAcNo : String = "",
        @SerializedName("EAcNo") var eAcNo : String = "",
        @SerializedName("OpenDate") var openDate : String = "",
        @SerializedName("BankInnerFlag") var bankInnerFlag : String = "",
        @SerializedName("OpenCode") var openCode : String = "",
        @SerializedName("OpenMessage") var openMessage : String = "",

        @SerializedName("QueryStatus") var queryStatus : String = "",
        @SerializedName("FundAcNo") var fundAcNo : String = "",
        @SerializedName("QueryErrNumber") var queryErrNumber : String = ""

) : WebResponseBody()
