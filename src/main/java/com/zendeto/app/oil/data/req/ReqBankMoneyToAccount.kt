/*
 * Extends BodyBean rather than UserIdBean and declares UserId and CustId itself, both required;
 * the password, random-number, oil and remark fields are optional and Gson writes them under their
 * given JSON keys.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Only Amount defaults to "0", so an unset amount is written as zero while TransInAmount stays
 * empty.
 */
data class ReqBankMoneyToAccount(
        @SerializedName("UserId") var userId: String,
        @SerializedName("CustId") var custId: String,
        @SerializedName("PwdResult") var pwdResult: String = "",
        @SerializedName("RandJnlNo") var randJnlNo: String = "",
        @SerializedName("Random") var random: String = "",
        @SerializedName("OilType") var oilType: String = "",
        @SerializedName("Amount") var amount: String = "0",
        @SerializedName("TransInAmount") var transInAmount: String = "",
        @SerializedName("Remark") var remark: String = ""
) : BodyBean()
