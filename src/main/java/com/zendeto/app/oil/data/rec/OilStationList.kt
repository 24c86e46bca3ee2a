package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * 加油站列表
 */
data class OilStationList(
    var CustId: String = "", //加油站id字符
    var OilLOGO: String = "",//加油站logo
    var OilName: String = "",//加油站名称
    var OilAddr: String = "" //加油站地址
):Serializable
