package com.zendeto.app.oil.data.req

/**
 * 描述：取消支付订单
 */
data class ReqCancelPayOrder(
        var orderId: String = "",
        var flag: String=""
) : UserIdBean()
