/*
 * Gson request body whose only required value is the user ID.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqModifyBankCard(
        @SerializedName("UserId") var userId: String,
        @SerializedName("TAcNo") var tAcNo: String = "",
        @SerializedName("MessageTaskId") var messageTaskId: String = "",
        @SerializedName("MessageCode") var messageCode: String = "",
        @SerializedName("PwdResult") var pwdResult: String = "",
        @SerializedName("RandJnlNo") var randJnlNo: String = "",
        @SerializedName("Random") var random: String = ""
) : BodyBean()
