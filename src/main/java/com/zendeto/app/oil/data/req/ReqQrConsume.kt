package com.zendeto.app.oil.data.req

/**
 * All fields default to empty strings; generated equals and hashCode ignore inherited UserIdBean
 * fields.
 */
data class ReqQrConsume(var orderId:String = "",//订单编号
                        var payPwd:String = "",//消费密码
                        var PwdResult:String = "",
                        var RandJnlNo:String = "",
                        var inputStatus:String = "",
                        var payAmt:String = "",//消费实际金额
                        var Random:String = ""
) : UserIdBean()
