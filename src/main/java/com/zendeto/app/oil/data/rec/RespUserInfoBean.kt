package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Amounts and counts are held as strings. Most count fields default to "0" and most text fields to
 * "". Sex, CertStatus, PayPassWordStatus, TotalAmt, RechargeAmt, TotalGiftAmt, HeadImg, BankLogo
 * and GiftCardNum have no default, so every constructor call must pass them.
 */
data class RespUserInfoBean(
        var UserName: String = "",
        var NikeName: String = "",
        var Sex: String,
        var CertStatus: String,
        var PayPassWordStatus: String,
        var CarNum: String = "0",
        var TotalAmt: String,
        var RechargeAmt: String,
        var TotalGiftAmt: String,
        var Point: String = "0",
        var LoginTime: String = "",
        var bank_telphone: String = "",
        var open_random: String = "",
        var open_randjnlno: String = "",
        var OilCardNum: String = "0",
        var GiftTicketNum: String = "0",
        var BankName : String = "",//持有卡信息
        var BankCardno : String = "",
        var UserStatus : String = "", //用户状态
        var CustPay : String = "",
        var DefaultPwd : String = "", //默认密码提示
        var FixQuota : String = "", //个人固定预算
        var TempQuota : String = "", //个人临时预算
        var TempStartTime : String = "", //个人临时预算起始时间
        var TempEndTime : String = "", //个人临时预算截至时间
        var TotalCustAmt : String = "", //企业总预算
        var TotalPersonalAmt : String = "", //个人总预算
        var CommonAmt : String = "", //是否启用通用余额
        var CustStatus : String = "", //企业状态
        var HeadImg: String,
        var BankLogo : String,
        var GiftCardNum : String //礼品卡数量
    ) : WebResponseBody()
