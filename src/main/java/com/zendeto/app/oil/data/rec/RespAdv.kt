/*
 * Gson-mapped ad response: scope type, display duration kept as a string, and a list of AdvList
 * entries.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Keys absent from the JSON keep these empty defaults.
 */
data class RespAdv(@SerializedName("ScopeType") var scopeType: String= "",
                   @SerializedName("DisDuration") var disDuration:String = "",
                    @SerializedName("Adsenser") var adsenser: ArrayList<AdvList> = ArrayList()
                   ): WebResponseBody()
