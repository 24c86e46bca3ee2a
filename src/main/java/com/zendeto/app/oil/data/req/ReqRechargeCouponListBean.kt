/*
 * Extends UserIdBean with custId and rechargeAmt, both strings defaulting to empty.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqRechargeCouponListBean(@SerializedName("CustId") var custId:String="", @SerializedName("RechargeAmt") var rechargeAmt:String="") : UserIdBean()
