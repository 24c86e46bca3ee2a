package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * PayAmt is kept as text; no numeric parsing happens here.
 */
data class RespAKeyPayParamsBean(@SerializedName("PayTime") var payTime:String = "",@SerializedName("OrderId") var orderId :String = "" ,@SerializedName("PayAmt") var payAmt :String = "",
        // A body without ErrCode counts as success (RetrofitClient turns any other ErrCode into an error).
        @SerializedName("ErrCode") var errCode :String = "0000",@SerializedName("ErrMsg") var errMsg :String = "") : WebResponseBody()
