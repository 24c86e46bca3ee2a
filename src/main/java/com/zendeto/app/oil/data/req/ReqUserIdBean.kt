/*
 * Gson request body whose single UserId field must always be passed explicitly.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqUserIdBean(
    @SerializedName("UserId") var userId: String
) : BodyBean()
