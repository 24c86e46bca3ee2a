package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 电子卡验证
 */
data class ReqGiftCardUseBean(
    @SerializedName("CardCode") var cardCode: String,
    @SerializedName("UserId") var userId: String
) : BodyBean()
