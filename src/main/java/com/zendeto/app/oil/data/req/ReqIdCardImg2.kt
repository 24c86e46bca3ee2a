package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 身份证上传
 */
data class ReqIdCardImg2(
    @SerializedName("UserId") var userId: String = "",//	当前用户
    @SerializedName("MobilePhone") var mobilePhone: String  = "",//	手机号
    @SerializedName("MessageTaskId") var messageTaskId: String  = "",//	短信流水号
    @SerializedName("MessageCode") var messageCode: String  = "",//	短信验证码
    @SerializedName("PhotoFront") var photoFront: String = "",//	身份证正面照
    @SerializedName("PhotoBack") var photoBack: String = "",//	身份证背面照
    @SerializedName("PhotoHold") var photoHold: String = "",//手持照片
) : BodyBean()
