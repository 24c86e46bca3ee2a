/*
 * Payment account entry that Gson fills from the PayNo, PayName and Amt keys, plus a local
 * isSelect flag that defaults to false.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AccountListBean(
    @SerializedName("PayNo") var payNo: String = "",
    @SerializedName("PayName") var payName: String = "",
    @SerializedName("Amt") var amt: String = "",
    var isSelect: Boolean = false
) : Serializable
