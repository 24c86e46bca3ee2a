package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * @description:修改开户银行密码
 */
data class ReqModifyOpenAccountPwd(
        @SerializedName("UserId") var userId: String,     //用户唯一ID
        @SerializedName("MessageTaskId") var messageTaskId: String = "",     //短信任务流水号
        @SerializedName("MessageCode") var messageCode: String = "",     //短信验证码
        @SerializedName("OldPwdResult") var oldPwdResult: String = "",     //旧交易密码
        @SerializedName("OldRandJnlNo") var oldRandJnlNo: String = "",     //旧交易密码  密钥生产流水号
        @SerializedName("OldRandom") var oldRandom: String = "",     //旧交易密码  密钥生产密钥
        @SerializedName("NewPwdResult") var newPwdResult: String = "",     //新交易密码
        @SerializedName("NewRandJnlNo") var newRandJnlNo: String = "",     //新交易密码  密钥生产流水号
        @SerializedName("NewRandom") var newRandom: String = "",     //新交易密码  密钥生产密钥
        @SerializedName("NewPwdResultConfirm") var newPwdResultConfirm: String = ""     //确认交易密码
) : BodyBean()
