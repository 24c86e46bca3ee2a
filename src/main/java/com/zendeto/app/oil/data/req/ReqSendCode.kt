package com.zendeto.app.oil.data.req

/**
 * Description:发送验证码实体类
 */
data class ReqSendCode(var MobilePhone: String, val TemplateId:String = "C01") : UserIdBean()
