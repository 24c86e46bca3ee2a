package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Extends BodyBean rather than UserIdBean, so UserId is declared here without a default.
 */
data class ReqNickName(
    var UserId: String,
    var nickname: String
)
    : BodyBean()
