/*
 * Extends BodyBean with account, passWord and code, all required since none has a default value.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqRegBean(
        @SerializedName("Account") var account:String,
        @SerializedName("PassWord") var passWord:String,
        @SerializedName("Code") var code:String) : BodyBean()
