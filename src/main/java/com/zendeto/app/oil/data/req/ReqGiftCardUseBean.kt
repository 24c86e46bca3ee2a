package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * 电子卡验证
 */
data class ReqGiftCardUseBean(
    var CardCode: String,
    var UserId: String
) : BodyBean()
