package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * All four values must be passed, since none has a default.
 */
data class ReqLoginBean(
        var Account: String ,
        var Type: Int,
        var PassWord: String,
        var Code: String
) : BodyBean()
