package com.zendeto.app.oil.data.req

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayParamsBean(
        var OilCorp: String = "",// 油品公司
        var OilStation: String = "",// 加油站
        var OilGun: String = "",// 油枪id
        var OilType: String = "",
        var OilNum: String = "",// 加油数量
        var TotalPrice: String = "",// 加油金额
        var TradeType: String = "",// 支付方式
        var PayMent: String = "",// 支付类型
        var PayPwd: String = "" // 支付密码
) : UserIdBean()
