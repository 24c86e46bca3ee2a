/*
 * Holds one recharge and customer-account record that Gson fills from JSON, mapping capitalized
 * keys to camel-case properties through @SerializedName. Every field is a mutable String that
 * starts empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RechargeBean(
        @SerializedName("RechargeAmt") var rechargeAmt: String = "",
        @SerializedName("TotalAmt") var totalAmt: String = "",
        @SerializedName("GiftBal") var giftBal: String = "",
        @SerializedName("FullName") var fullName: String = "",
        @SerializedName("CustomerId") var customerId: String = "",
        var userAccno: String = "",
        @SerializedName("Logo") var logo: String = "",
        @SerializedName("VoucherCnt") var voucherCnt: String = "",
        @SerializedName("JumpLevel") var jumpLevel: String = "",
        @SerializedName("OnlinePay") var onlinePay: String = "",
        @SerializedName("FixQuota") var fixQuota: String = "",
        @SerializedName("TempQuota") var tempQuota: String = "",
        @SerializedName("TempStartTime") var tempStartTime: String = "",
        @SerializedName("TempEndTime") var tempEndTime: String = "",
        @SerializedName("CustStatus") var custStatus: String = "",
        var acc_type: String = "",
        @SerializedName("OilCardName") var oilCardName: String = ""
) : Serializable
