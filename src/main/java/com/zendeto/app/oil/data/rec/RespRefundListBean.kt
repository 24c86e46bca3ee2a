/*
 * Response body pairing an order amount string with its list of refund entries, both empty by
 * default.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespRefundListBean(
        var order_amt : String = "",
        var data : ArrayList<RefundCoListBean> = arrayListOf()
) : WebResponseBody()
