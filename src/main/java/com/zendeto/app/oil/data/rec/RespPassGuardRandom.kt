/*
 * Describes a reply body extending WebResponseBody that carries two journal numbers and a Random
 * value, with capitalized JSON keys renamed through @SerializedName.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespPassGuardRandom(
        var code : String = "",
        var message : String = "",

        @SerializedName("ChannelJnlNo") var channelJnlNo : String = "",
        @SerializedName("RandJnlNo") var randJnlNo : String = "",
        @SerializedName("Random") var random : String = ""

) : WebResponseBody()
