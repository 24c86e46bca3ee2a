/*
 * Gson request body for the PassGuard random value, extending UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqPassGuardRandom(
    @SerializedName("EProtocolAcNo") var eProtocolAcNo: String = "", //密码键盘ID（终端设备pinpad编号，POS机就是密码键盘）
    @SerializedName("RandType") var randType: String = "1" //1=加密 2=非加密
) : UserIdBean()
