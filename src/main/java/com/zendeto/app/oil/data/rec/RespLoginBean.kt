/*
 * Holds an account reply's status, id, name, phone, email, token and certification status, each
 * read by Gson from its SerializedName key as a string.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * is_change and bio_type have no SerializedName, so Gson reads them from keys spelled exactly that
 * way.
 */
data class RespLoginBean(
    @SerializedName("UserStatus") var userStatus : String ="",
    @SerializedName("UserId") var userId : String ="",
    @SerializedName("UserName") var userName: String ="",
    @SerializedName("Phone") var phone:String = "",
    @SerializedName("Email") var email:String = "",
    var is_change : String = "",      // 用户是否完成信息录入标识
    @SerializedName("TokenId") var tokenId:String = "",
    var bio_type:String = "",//user bind biometric type
    @SerializedName("CertStatus") var certStatus : String = ""
) : WebResponseBody()
