/*
 * Holds BankCode and CityCode as Gson JSON fields, each empty unless set.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqBankBranch(
        @SerializedName("BankCode") var bankCode: String = "",
        @SerializedName("CityCode") var cityCode: String = ""
) : UserIdBean()
