package com.zendeto.app.oil.data.req

/**
 * Both values are strings; an unset RechargeAmt is an empty string, not zero.
 */
data class ReqRechargeCouponListBean(var CustId:String="", var RechargeAmt:String="") : UserIdBean()
