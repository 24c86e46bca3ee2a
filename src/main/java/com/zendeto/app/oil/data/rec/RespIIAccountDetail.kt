package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field defaults to an empty string, so Kotlin provides a no-argument constructor and any
 * field left unset reads as "", never null.
 */
data class RespIIAccountDetail(
        var code: String = "",
        var message: String = "",
        var ChannelJnlNo: String = "",
        //姓名
        var CifName: String = "",
        //账户
        var TAcNo: String = "",
        //身份证号
        var IdNo: String = "",
        //银行预留手机号
        var MobilePhone: String = "",
        //开户日期
        var OpenDate: String = "",
        //账户状态
        var AcState: String = "",
        //电子账号
        var EAcNo: String = "",
        //可用余额
        var AvailableBalance: String = "",
        //账户类型
        var CoreAcType: String = "",
        //账户异常状态
        var AcctExceptionStatus: String = ""
) : WebResponseBody()
