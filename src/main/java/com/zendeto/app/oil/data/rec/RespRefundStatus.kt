/*
 * Response body describing a refund's status, amount, link path, description and time, all carried
 * as strings.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespRefundStatus(
        var refund_status : String = "",//退款状态
        var refundAmt : String = "",//退款金额
        var path : String = "",//链接
        var refund_desc : String = "",
        var time : String = ""
) : WebResponseBody()
