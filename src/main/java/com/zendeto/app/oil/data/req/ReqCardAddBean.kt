/*
 * Gson request body with plate number, oil type and fill-up flag, extending UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * No defaults, so all three values must be given.
 */
data class ReqCardAddBean(@SerializedName("Plate_Number") var plate_Number:String,//车牌号
                          @SerializedName("Define_Oil") var define_Oil :String,//所要加的油的类型
                          @SerializedName("FeelFlag") var feelFlag:String//加满标志
):UserIdBean()
