/*
 * Carries a pre-order's status reply: its id, QR code, order and input status, and amount
 * breakdown.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespPreOrderStatus(
    var orderId: String = "",
    var qrCode: String = "",
    var orderStatus: String = "",
    var order_amt: String = "",
    var discount_amt: String = "",
    var chit_deduct_amt: String = "",
    var coupon_trans_amt: String = "",
    var gift_amt: String = "",
    var pay_amt: String = "",
    var inputStatus: String = ""
) : WebResponseBody()
