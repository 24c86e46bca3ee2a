package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 支付设置状态
 */
data class RespPayPwdStatus(
        /**
         * secret_flat 设置密码标志位
         */
        var secret_flat: String = "",
        /**
         * 支付手续费
         */
        var fee_info: String = ""
): WebResponseBody()
