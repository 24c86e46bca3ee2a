/*
 * Holds the user account data the server returns (profile, balances, card and voucher counts, bank
 * card and budget settings), with every value kept as a string, mapped from JSON keys by Gson and
 * carried as a WebResponseBody.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Each JSON key is the one named in its SerializedName; bank_telphone, open_random and
 * open_randjnlno have no annotation, so Gson matches them by their property names as written. Sex,
 * certStatus, payPassWordStatus, the three amount fields, headImg, bankLogo and giftCardNum have
 * no default and must be passed when the class is built in Kotlin. Count fields such as carNum,
 * point, oilCardNum and giftTicketNum default to "0", and the rest to an empty string.
 */
data class RespUserInfoBean(
        @SerializedName("UserName") var userName: String = "",
        @SerializedName("NikeName") var nikeName: String = "",
        @SerializedName("Sex") var sex: String,
        @SerializedName("CertStatus") var certStatus: String,
        @SerializedName("PayPassWordStatus") var payPassWordStatus: String,
        @SerializedName("CarNum") var carNum: String = "0",
        @SerializedName("TotalAmt") var totalAmt: String,
        @SerializedName("RechargeAmt") var rechargeAmt: String,
        @SerializedName("TotalGiftAmt") var totalGiftAmt: String,
        @SerializedName("Point") var point: String = "0",
        @SerializedName("LoginTime") var loginTime: String = "",
        var bank_telphone: String = "",
        var open_random: String = "",
        var open_randjnlno: String = "",
        @SerializedName("OilCardNum") var oilCardNum: String = "0",
        @SerializedName("GiftTicketNum") var giftTicketNum: String = "0",
        @SerializedName("BankName") var bankName : String = "",//持有卡信息
        @SerializedName("BankCardno") var bankCardno : String = "",
        @SerializedName("UserStatus") var userStatus : String = "", //用户状态
        @SerializedName("CustPay") var custPay : String = "",
        @SerializedName("DefaultPwd") var defaultPwd : String = "", //默认密码提示
        @SerializedName("FixQuota") var fixQuota : String = "", //个人固定预算
        @SerializedName("TempQuota") var tempQuota : String = "", //个人临时预算
        @SerializedName("TempStartTime") var tempStartTime : String = "", //个人临时预算起始时间
        @SerializedName("TempEndTime") var tempEndTime : String = "", //个人临时预算截至时间
        @SerializedName("TotalCustAmt") var totalCustAmt : String = "", //企业总预算
        @SerializedName("TotalPersonalAmt") var totalPersonalAmt : String = "", //个人总预算
        @SerializedName("CommonAmt") var commonAmt : String = "", //是否启用通用余额
        @SerializedName("CustStatus") var custStatus : String = "", //企业状态
        @SerializedName("HeadImg") var headImg: String,
        @SerializedName("BankLogo") var bankLogo : String,
        @SerializedName("GiftCardNum") var giftCardNum : String //礼品卡数量
    ) : WebResponseBody()
