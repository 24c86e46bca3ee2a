package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 找回密码请求实体
 */
data class ReqBackPwdBean(@SerializedName("Account") var account:String,@SerializedName("NewPassWord") var newPassWord:String,@SerializedName("Code") var code:String): UserIdBean()
