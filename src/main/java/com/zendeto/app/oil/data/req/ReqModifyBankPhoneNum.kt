/*
 * Holds one request body as mutable string fields, as a BodyBean subtype, which Gson writes and
 * reads under the PascalCase keys named in each @SerializedName.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Carries two message task id and code pairs, one unprefixed and one under the New keys; every
 * parameter has a default, so Kotlin also emits a no-argument constructor and any field left unset
 * stays an empty string.
 */
data class ReqModifyBankPhoneNum(@SerializedName("UserId") var userId: String = "",
                                 @SerializedName("MessageTaskId") var messageTaskId: String = "",
                                 @SerializedName("MessageCode") var messageCode: String = "",
                                 @SerializedName("NewMobilePhone") var newMobilePhone: String = "",
                                 @SerializedName("NewMessageTaskId") var newMessageTaskId: String = "",
                                 @SerializedName("NewMessageCode") var newMessageCode: String = "",
                                 @SerializedName("PwdResult") var pwdResult: String = "",
                                 @SerializedName("RandJnlNo") var randJnlNo: String = "",
                                 @SerializedName("Random") var random: String = "") : BodyBean()
