package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * UserId has no default here, so every caller must supply it.
 */
data class ReqOpenAccountQuery(var UserId: String) : BodyBean()
