/*
 * Describes one coupon record that Gson fills from JSON through the SerializedName keys, and
 * extends WebResponseBody so a coupon can be used wherever that type is expected.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * All values, including ReduceCost and the start, end and valid times, are held as String, so
 * callers must parse them for any numeric or date use. CouponRule is the only list, and it is the
 * only parameter with a default: an empty ArrayList when the object is built from Kotlin.
 */
data class CouponListBean(@SerializedName("CouponName") var couponName:String,@SerializedName("CouponType") var couponType:String,@SerializedName("ReduceCost") var reduceCost:String
                          ,@SerializedName("RangeType") var rangeType:String,@SerializedName("StartTime") var startTime:String,@SerializedName("EndTime") var endTime:String
                          ,@SerializedName("ValidTime") var validTime:String,@SerializedName("CouponRange") var couponRange:String,@SerializedName("OilType") var oilType:String
                          ,@SerializedName("UseType") var useType:String,@SerializedName("RangeTypeString") var rangeTypeString:String,@SerializedName("CouponStatus") var couponStatus:String
                          ,@SerializedName("CouponRule") var couponRule:ArrayList<String> = ArrayList()
):WebResponseBody()
