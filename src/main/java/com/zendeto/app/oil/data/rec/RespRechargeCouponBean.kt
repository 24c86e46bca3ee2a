/*
 * Response body holding a list of recharge coupon entries, which starts as an empty list.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespRechargeCouponBean(
        var giftlist : ArrayList<RechargeCouponListBean> = arrayListOf()
) : WebResponseBody()
