package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 邀请奖励返回实体
 */
data class RespInvitationAward(
        @SerializedName("ListScope") var listScope: ArrayList<InvitationAwardBean> = arrayListOf()
) : WebResponseBody()
