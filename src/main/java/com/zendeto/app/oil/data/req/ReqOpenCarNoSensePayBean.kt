/*
 * Gson request body whose JSON keys come from each SerializedName annotation, extending
 * UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqOpenCarNoSensePayBean (
        @SerializedName("CarId") var carId: String = "", //车牌号
        @SerializedName("FeelFlag") var feelFlag:String = "" //操作标志！！（1 --开通，2--取消）
) : UserIdBean()
