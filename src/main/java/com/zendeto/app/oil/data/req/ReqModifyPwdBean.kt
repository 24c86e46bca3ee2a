package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Type "1" targets the login password, "2" the payment password.
 */
data class ReqModifyPwdBean(
        var UserId: String,
        var OldPassword: String,
        var NewPassWord: String,
        var CNewPassWord: String,
        var Type: String//type（1-修改登录密码2-修改支付密码）
) : BodyBean()
