package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * 流水查询参数
 *  @param Type A、B二级 ;  收支类型（100充值收入，101充币收入，200消费支出，201提现支出）*
 *  @param ConsumeType 消费积分类型
 *  @param TimtType int 1当天 2本周 3本月 4全年
 */
data class ReqBillBean(
        @SerializedName("UserId") var userId: String,
        @SerializedName("Type") var type: String,
        @SerializedName("ConsumeType") var consumeType: String,
        @SerializedName("TimeBegin") var timeBegin: String = "",
        @SerializedName("TimeEnd") var timeEnd: String = "",
        @SerializedName("MoneyBegin") var moneyBegin: String = "",
        @SerializedName("MoneyEnd") var moneyEnd: String = "",
        var oil_crop: String? = "",
        @SerializedName("Page") var page: Int=0,
        //int 积分类型（0B积分，1A积分,2贡献奖，3管理奖）
        @SerializedName("AccType") var accType: Int=0,
        @SerializedName("TimtType") var timtType: Int=0

) : BodyBean()
