package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Only CouponRule has a default, a new empty list; every other field must be supplied.
 */
data class CouponListBean(var CouponName:String,var CouponType:String,var ReduceCost:String
                          ,var RangeType:String,var StartTime:String,var EndTime:String
                          ,var ValidTime:String,var CouponRange:String,var OilType:String
                          ,var UseType:String,var RangeTypeString:String,var CouponStatus:String
                          ,var CouponRule:ArrayList<String> = ArrayList()
):WebResponseBody()
