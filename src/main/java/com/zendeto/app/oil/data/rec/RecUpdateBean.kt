package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field, even IfMust and AppSize, is a string defaulting to empty.
 */
data class RecUpdateBean(@SerializedName("ServerVersion") var serverVersion:String = "",@SerializedName("AppName") var appName :String= "",@SerializedName("Url") var url:String = "" ,@SerializedName("IfMust") var ifMust :String = "",@SerializedName("Txt") var txt:String = "",@SerializedName("UpdateTime") var updateTime:String = "",@SerializedName("AppSize") var appSize:String = "",
                        // A body without ErrCode counts as success (RetrofitClient turns any other ErrCode into an error).
                        @SerializedName("ErrCode") var errCode:String = "0000"):WebResponseBody()
