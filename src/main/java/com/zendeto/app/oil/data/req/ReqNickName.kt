/*
 * Request body carrying a user ID and a nickname.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * nickname is serialized under its own name.
 */
data class ReqNickName(
    @SerializedName("UserId") var userId: String,
    var nickname: String
)
    : BodyBean()
