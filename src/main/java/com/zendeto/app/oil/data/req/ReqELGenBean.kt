package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * 电子发票
 */

data class ReqELGenBean(
        var Mobile: String,
        var DataIdentity: String
) : BodyBean()
