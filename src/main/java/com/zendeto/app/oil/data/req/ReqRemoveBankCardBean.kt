package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * UserId and Id have no defaults, so callers must supply both.
 */
data class ReqRemoveBankCardBean(var UserId: String, var Id: String) : BodyBean()
