package com.zendeto.app.oil.data.req

/**
 * 通用ReqBean
 */


data class ReqFeedback(
        var Account: String,
        var CustomerId: String,
        var FeedBackType: String,//反馈类型
        var FeedBackMsg: String//反馈信息

) : UserIdBean()
