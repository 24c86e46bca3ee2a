package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * With no defaults, Account, PassWord and Code must all be given at construction.
 */
data class ReqRegBean(
        var Account:String,
        var PassWord:String,
        var Code:String) : BodyBean()
