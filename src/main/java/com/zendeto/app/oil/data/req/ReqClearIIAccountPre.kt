/*
 * Gson request body extending UserIdBean that carries a mobile phone, a message task id and code,
 * and PwdResult, RandJnlNo and Random.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string.
 */
data class ReqClearIIAccountPre(
        @SerializedName("MobilePhone") var mobilePhone: String = "",
        @SerializedName("MessageTaskId") var messageTaskId: String = "",
        @SerializedName("MessageCode") var messageCode: String = "",
        @SerializedName("PwdResult") var pwdResult: String = "",
        @SerializedName("RandJnlNo") var randJnlNo: String = "",
        @SerializedName("Random") var random: String = ""
) : UserIdBean() {
}
