package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Description:重置密码实体类
 */
data class ReqResetPassword(
        @SerializedName("UserId") var userId: String = "",
        @SerializedName("MobilePhone") var mobilePhone: String = "",
        @SerializedName("MessageTaskId") var messageTaskId: String = "",
        @SerializedName("MessageCode") var messageCode: String = "",
        @SerializedName("RequestMessageCode") var requestMessageCode: String = "",
        @SerializedName("PwdResult") var pwdResult: String = "",
        @SerializedName("PwdResultConfirm") var pwdResultConfirm: String = "",
        @SerializedName("RandJnlNo") var randJnlNo: String = "",
        @SerializedName("Random") var random: String = "") : BodyBean()
