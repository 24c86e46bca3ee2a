/*
 * Gson request body for checking a refund password: each Kotlin property is written under the
 * capitalized JSON key in its SerializedName, and the class extends BodyBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Only userId has to be passed; every other field defaults to an empty string, which Gson still
 * writes out as an empty value.
 */
data class ReqCheckRefundPwd(
        @SerializedName("UserId") var userId: String,//用户编号
        @SerializedName("PwdResult") var pwdResult: String = "",
        @SerializedName("RandJnlNo") var randJnlNo: String = "",
        @SerializedName("Random") var random: String = "",
        @SerializedName("PayPath") var payPath: String = "",
        @SerializedName("ProvinceCode") var provinceCode: String = "",
        @SerializedName("CityCode") var cityCode: String = "",
        @SerializedName("BankCode") var bankCode: String = "",
        @SerializedName("PayeeClearBankId") var payeeClearBankId: String = "",
        @SerializedName("PayeeClearBankName") var payeeClearBankName: String = ""
) : BodyBean() {
}
