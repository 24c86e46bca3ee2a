package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * 描述： 请求账户流水BODY
 */
data class ReqBillParamsBean(
        /**
         * 用户id
         */
        var UserId: String = "",

        /**
         * 所搜类型：0消费，1收益
         */
        var QueryType: String = "",
        /**
         * 查询时间段 ：开始
         */
        var TimeBegin: String = "",
        /**
         * 查询时间段 : 结束
         */
        var TimeEnd: String = "",
        /**
         * 页数
         */
        var Page: Int = 0,

        var OilCrop: String = "",
        //积分类型（0B积分，1A积分,2贡献奖，3管理奖）
        var AccType: String = ""
) : BodyBean()
