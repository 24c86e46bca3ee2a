package com.zendeto.app.oil.data.req

/**
 * RandType defaults to 1, so the random number is encrypted unless overridden.
 */
data class ReqPassGuardRandom(
    var EProtocolAcNo: String = "", //密码键盘ID（终端设备pinpad编号，POS机就是密码键盘）
    var RandType: String = "1" //1=加密 2=非加密
) : UserIdBean()
