/*
 * Consume request body serialised by Gson, extending UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqQrConsume(var orderId:String = "",//订单编号
                        var payPwd:String = "",//消费密码
                        @SerializedName("PwdResult") var pwdResult:String = "",
                        @SerializedName("RandJnlNo") var randJnlNo:String = "",
                        var inputStatus:String = "",
                        var payAmt:String = "",//消费实际金额
                        @SerializedName("Random") var random:String = ""
) : UserIdBean()
