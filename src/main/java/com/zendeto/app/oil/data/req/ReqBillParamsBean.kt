package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 描述： 请求账户流水BODY
 */
data class ReqBillParamsBean(
        /**
         * 用户id
         */
        @SerializedName("UserId") var userId: String = "",

        /**
         * 所搜类型：0消费，1收益
         */
        @SerializedName("QueryType") var queryType: String = "",
        /**
         * 查询时间段 ：开始
         */
        @SerializedName("TimeBegin") var timeBegin: String = "",
        /**
         * 查询时间段 : 结束
         */
        @SerializedName("TimeEnd") var timeEnd: String = "",
        /**
         * 页数
         */
        @SerializedName("Page") var page: Int = 0,

        @SerializedName("OilCrop") var oilCrop: String = "",
        //积分类型（0B积分，1A积分,2贡献奖，3管理奖）
        @SerializedName("AccType") var accType: String = ""
) : BodyBean()
