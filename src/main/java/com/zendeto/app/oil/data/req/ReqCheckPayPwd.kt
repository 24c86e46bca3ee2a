package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Only UserId is required; PAYPWD defaults to empty, and toString prints both.
 */
data class ReqCheckPayPwd(var UserId:String,
                          var PAYPWD:String=""):BodyBean()
