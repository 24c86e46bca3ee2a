package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * UserId has no default here, unlike UserIdBean, so callers must pass it.
 */
data class ReqUserIdBean(
    var UserId: String
) : BodyBean()
