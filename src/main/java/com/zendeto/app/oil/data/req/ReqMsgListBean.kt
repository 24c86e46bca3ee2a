package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Page defaults to 0 here, while ReqOidAppraiseBean's Page defaults to 1.
 */
data class ReqMsgListBean(
        @SerializedName("Account") var account: String = "", //查询对象，全部：all  个人：privacy 团队：team   默认全部
        @SerializedName("QueryStatus") var queryStatus: Int? = 1, //查询类型 0.全部  1.未读 2.已读 默认为1
        @SerializedName("MsgType") var msgType: Int? = 1, //消息类型 1.个人  2.团队 默认为1
        @SerializedName("Page") var page: Int? = 0
): UserIdBean()
