/*
 * Response body holding couponList, a list of CouponListBean entries starting empty.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespDisCouponListBean(var couponList: ArrayList<CouponListBean> = arrayListOf()) : WebResponseBody()
