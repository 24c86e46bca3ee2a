package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Both password fields are required with no defaults, so callers must supply each value
 * explicitly.
 */
data class ReqSetPayPwdBean(
    var UserId: String,
    var PayPassWord: String,
    var CPayPassWord: String
) : BodyBean()
