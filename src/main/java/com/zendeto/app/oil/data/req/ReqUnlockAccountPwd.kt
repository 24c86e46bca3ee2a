/*
 * Gson request body for unlocking an account password. Only userId must be supplied, and every
 * other field defaults to an empty string.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqUnlockAccountPwd(
    @SerializedName("UserId") var userId: String,
    @SerializedName("MessageTaskId") var messageTaskId: String="",
    @SerializedName("MessageCode") var messageCode: String="",
    @SerializedName("MobilePhone") var mobilePhone: String?= "",
    @SerializedName("AccountNo") var accountNo: String? ="",
    @SerializedName("PwdResult") var pwdResult: String="",
    @SerializedName("RandJnlNo") var randJnlNo: String="",
    @SerializedName("Random") var random: String=""
) : BodyBean()
