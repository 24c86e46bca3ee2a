package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 邀请奖励返回实体
 */
data class RespInvitationAward(
        var ListScope: ArrayList<InvitationAwardBean> = arrayListOf()
) : WebResponseBody()
