package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Step "1" verifies the old phone and step "2" changes to NewPhone.
 */
data class ReqModifyPhoneNum(
        var UserId: String,
        var step: String,//1.校验旧手机号2修改新手机号
        var Code: String,//验证码
        var NewPhone: String
) : BodyBean()
