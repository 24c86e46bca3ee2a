package com.zendeto.app.oil.data.req

/**
 * Extends UserIdBean instead of BodyBean, unlike the other request beans here.
 */
data class ReqMsgDetailBean(
        var MsgId: String
) : UserIdBean()
