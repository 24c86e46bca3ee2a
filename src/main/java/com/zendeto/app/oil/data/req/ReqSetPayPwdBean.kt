/*
 * Gson request body with a user id and two payment-password fields under capitalized JSON keys.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqSetPayPwdBean(
    @SerializedName("UserId") var userId: String,
    @SerializedName("PayPassWord") var payPassWord: String,
    @SerializedName("CPayPassWord") var cPayPassWord: String
) : BodyBean()
