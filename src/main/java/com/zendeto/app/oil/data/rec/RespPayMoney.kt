package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 支付返回结果
 */
data class RespPayMoney(
        var code: String = "",
        var message: String = "",
        var ChannelJnlNo: String = "",
        var TransDate: String = "",
        var PrePayData: WxBean? = null,
        var OrderId: String = "",
        var OrderAmt: String = ""
) : WebResponseBody()
