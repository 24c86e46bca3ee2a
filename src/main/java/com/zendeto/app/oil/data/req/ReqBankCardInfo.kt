/*
 * Wraps a required TAcNo; TerminalType is fixed once built and defaults to "M".
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqBankCardInfo(
        @SerializedName("TAcNo") var tAcNo: String,
        @SerializedName("TerminalType") val terminalType: String = "M"
) : UserIdBean()
