package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Description:开通不感知支付功能的请求实体类
 */
data class ReqSensePayBean(@SerializedName("UserId") var userId: String, @SerializedName("CmdType") var cmdType: String,
                           var no_feel_flag: String,
                           var protocol_flag: String) : BodyBean()
