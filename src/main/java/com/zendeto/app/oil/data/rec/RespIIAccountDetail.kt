/*
 * Holds an account detail response that Gson fills from JSON, mapping each PascalCase key onto a
 * camelCase String property through SerializedName.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys missing from
 * the JSON leave their property empty; code and message bind to keys spelled exactly so.
 */
data class RespIIAccountDetail(
        var code: String = "",
        var message: String = "",
        @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
        //姓名
        @SerializedName("CifName") var cifName: String = "",
        //账户
        @SerializedName("TAcNo") var tAcNo: String = "",
        //身份证号
        @SerializedName("IdNo") var idNo: String = "",
        //银行预留手机号
        @SerializedName("MobilePhone") var mobilePhone: String = "",
        //开户日期
        @SerializedName("OpenDate") var openDate: String = "",
        //账户状态
        @SerializedName("AcState") var acState: String = "",
        //电子账号
        @SerializedName("EAcNo") var eAcNo: String = "",
        //可用余额
        @SerializedName("AvailableBalance") var availableBalance: String = "",
        //账户类型
        @SerializedName("CoreAcType") var coreAcType: String = "",
        //账户异常状态
        @SerializedName("AcctExceptionStatus") var acctExceptionStatus: String = ""
) : WebResponseBody()
