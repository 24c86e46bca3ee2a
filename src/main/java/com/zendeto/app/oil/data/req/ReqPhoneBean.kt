/*
 * Gson request body carrying a phone number.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqPhoneBean(
        @SerializedName("Phone") var phone: String,//手机号
        var src: String = "2"
) : BodyBean()
