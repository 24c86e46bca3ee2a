package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field has a default, so it builds without arguments.
 */
data class RespAKeyPayListBean(var OilStationList: ArrayList<OilStationList> = ArrayList()) : WebResponseBody()
