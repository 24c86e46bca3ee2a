/*
 * Request body for changing either the login or the payment password, chosen by Type; Gson writes
 * each field under its capitalised SerializedName key.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqModifyPwdBean(
        @SerializedName("UserId") var userId: String,
        @SerializedName("OldPassword") var oldPassword: String,
        @SerializedName("NewPassWord") var newPassWord: String,
        @SerializedName("CNewPassWord") var cNewPassWord: String,
        @SerializedName("Type") var type: String//type（1-修改登录密码2-修改支付密码）
) : BodyBean()
