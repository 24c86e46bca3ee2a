/*
 * Adds one field, custId, sent by Gson as CustId, to UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqRechargeAmountListBean(@SerializedName("CustId") var custId:String="" ) : UserIdBean()
