/*
 * Request body for a phone number change; step has no SerializedName, so Gson writes it under its
 * own name beside UserId, Code and NewPhone.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqModifyPhoneNum(
        @SerializedName("UserId") var userId: String,
        var step: String,//1.校验旧手机号2修改新手机号
        @SerializedName("Code") var code: String,//验证码
        @SerializedName("NewPhone") var newPhone: String
) : BodyBean()
