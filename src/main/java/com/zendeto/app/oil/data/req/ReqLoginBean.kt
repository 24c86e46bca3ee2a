/*
 * Login request body, where Gson writes each property under its capitalized JSON key, for example
 * account as Account.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqLoginBean(
        @SerializedName("Account") var account: String ,
        @SerializedName("Type") var type: Int,
        @SerializedName("PassWord") var passWord: String,
        @SerializedName("Code") var code: String
) : BodyBean()
