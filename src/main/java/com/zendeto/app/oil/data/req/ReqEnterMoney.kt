package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Request body with UserId and CustId; neither has a default, so both must be passed.
 */
data class ReqEnterMoney(var UserId: String,
                         var CustId: String

) : BodyBean()
