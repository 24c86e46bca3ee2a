/*
 * Request carrying user name, ID card, mobile and code under capitalised Gson keys, all defaulting
 * to empty strings.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqRealNameMessage(
        @SerializedName("UserName") var userName:String="",
        @SerializedName("IdCard") var idCard:String="",
        @SerializedName("Mobile") var mobile:String="",
        @SerializedName("Code") var code:String=""

        ) :UserIdBean()
