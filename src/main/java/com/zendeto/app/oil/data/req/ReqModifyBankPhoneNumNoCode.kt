/*
 * Holds a request body like ReqModifyBankPhoneNum but keeps only the New message task id and code,
 * then adds three photo fields, all serialized by Gson under their @SerializedName keys.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Keys it shares with ReqModifyBankPhoneNum are spelled identically, so both produce the same JSON
 * names; since each field defaults to an empty string, Gson sends an unset field as an empty
 * string rather than omitting it.
 */
data class ReqModifyBankPhoneNumNoCode(@SerializedName("UserId") var userId: String = "",

                                       @SerializedName("NewMobilePhone") var newMobilePhone: String = "",
                                       @SerializedName("NewMessageTaskId") var newMessageTaskId: String = "",
                                       @SerializedName("NewMessageCode") var newMessageCode: String = "",
                                       @SerializedName("PwdResult") var pwdResult: String = "",
                                       @SerializedName("RandJnlNo") var randJnlNo: String = "",
                                       @SerializedName("Random") var random: String = "",
                                       @SerializedName("PhotoFront") var photoFront: String = "",
                                       @SerializedName("PhotoBack") var photoBack: String = "",
                                       @SerializedName("PhotoHold") var photoHold: String = "") : BodyBean()
