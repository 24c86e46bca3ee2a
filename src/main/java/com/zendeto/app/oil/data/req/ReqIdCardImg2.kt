package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * 身份证上传
 */
data class ReqIdCardImg2(
    var UserId: String = "",//	当前用户
    var MobilePhone: String  = "",//	手机号
    var MessageTaskId: String  = "",//	短信流水号
    var MessageCode: String  = "",//	短信验证码
    var PhotoFront: String = "",//	身份证正面照
    var PhotoBack: String = "",//	身份证背面照
    var PhotoHold: String = "",//手持照片
) : BodyBean()
