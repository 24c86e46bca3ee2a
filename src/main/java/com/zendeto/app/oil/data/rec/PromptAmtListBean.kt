/*
 * Response body holding a list of recharge coupons plus least_cost and reduce_cost strings; each
 * field's constructor default is empty.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class PromptAmtListBean(var gift_list: ArrayList<RechargeCouponListBean> = arrayListOf(),
                             var least_cost: String = "",//最小充值金额，
                             var reduce_cost: String = ""
):WebResponseBody()
