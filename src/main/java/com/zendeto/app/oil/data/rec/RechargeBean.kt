package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every property defaults to an empty string, so a no-argument constructor also exists; changing
 * properties alters the computed serialVersionUID.
 */
data class RechargeBean(
        var RechargeAmt: String = "",
        var TotalAmt: String = "",
        var GiftBal: String = "",
        var FullName: String = "",
        var CustomerId: String = "",
        var userAccno: String = "",
        var Logo: String = "",
        var VoucherCnt: String = "",
        var JumpLevel: String = "",
        var OnlinePay: String = "",
        var FixQuota: String = "",
        var TempQuota: String = "",
        var TempStartTime: String = "",
        var TempEndTime: String = "",
        var CustStatus: String = "",
        var acc_type: String = "",
        var OilCardName: String = ""
) : Serializable
