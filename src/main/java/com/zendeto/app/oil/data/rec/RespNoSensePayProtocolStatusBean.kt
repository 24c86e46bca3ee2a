/*
 * Carries the FeelFlag string that Gson reads from a response; it is empty by default.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespNoSensePayProtocolStatusBean(
        @SerializedName("FeelFlag") var feelFlag: String = ""
) : WebResponseBody()
