package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 加油站列表
 */
data class OilStationList(
    @SerializedName("CustId") var custId: String = "", //加油站id字符
    @SerializedName("OilLOGO") var oilLOGO: String = "",//加油站logo
    @SerializedName("OilName") var oilName: String = "",//加油站名称
    @SerializedName("OilAddr") var oilAddr: String = "" //加油站地址
):Serializable
