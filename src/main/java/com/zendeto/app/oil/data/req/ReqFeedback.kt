package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 通用ReqBean
 */


data class ReqFeedback(
        @SerializedName("Account") var account: String,
        @SerializedName("CustomerId") var customerId: String,
        @SerializedName("FeedBackType") var feedBackType: String,//反馈类型
        @SerializedName("FeedBackMsg") var feedBackMsg: String//反馈信息

) : UserIdBean()
