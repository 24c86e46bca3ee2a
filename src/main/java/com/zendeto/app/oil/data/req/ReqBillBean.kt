package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * 流水查询参数
 *  @param Type A、B二级 ;  收支类型（100充值收入，101充币收入，200消费支出，201提现支出）*
 *  @param ConsumeType 消费积分类型
 *  @param TimtType int 1当天 2本周 3本月 4全年
 */
data class ReqBillBean(
        var UserId: String,
        var Type: String,
        var ConsumeType: String,
        var TimeBegin: String = "",
        var TimeEnd: String = "",
        var MoneyBegin: String = "",
        var MoneyEnd: String = "",
        var oil_crop: String? = "",
        var Page: Int=0,
        //int 积分类型（0B积分，1A积分,2贡献奖，3管理奖）
        var AccType: Int=0,
        var TimtType: Int=0

) : BodyBean()
