package com.zendeto.app.oil.data.req

/**
 * Page defaults to 1 here, unlike ReqMsgListBean, whose Page defaults to 0.
 */
data class ReqOidAppraiseBean(
        var CustId: String = "",
        var Page: Int = 1
) : UserIdBean()
