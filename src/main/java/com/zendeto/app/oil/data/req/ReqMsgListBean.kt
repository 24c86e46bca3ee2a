package com.zendeto.app.oil.data.req

/**
 * Page defaults to 0 here, while ReqOidAppraiseBean's Page defaults to 1.
 */
data class ReqMsgListBean(
        var Account: String = "", //查询对象，全部：all  个人：privacy 团队：team   默认全部
        var QueryStatus: Int? = 1, //查询类型 0.全部  1.未读 2.已读 默认为1
        var MsgType: Int? = 1, //消息类型 1.个人  2.团队 默认为1
        var Page: Int? = 0
): UserIdBean()
