package com.zendeto.app.oil.data.req

/**
 * 找回密码请求实体
 */
data class ReqBackPwdBean(var Account:String,var NewPassWord:String,var Code:String): UserIdBean()
