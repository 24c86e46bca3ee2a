package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * 退款记录账单
 */
data class RefundBillBean(
    var chargeamt: String = "",
    var ori_orderid: String = "",
    var exec_desc: String = "",
    var cust_id: String = "",
    var status: String = "",
    var ori_pay_type: String = "",
    var amount: String = "",
    var fin_exec_type: String = ""): Serializable
