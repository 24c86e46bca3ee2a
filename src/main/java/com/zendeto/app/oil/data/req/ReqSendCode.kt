package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Description:发送验证码实体类
 */
data class ReqSendCode(@SerializedName("MobilePhone") var mobilePhone: String, @SerializedName("TemplateId") val templateId:String = "C01") : UserIdBean()
