package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Defaults to an empty list, so iterating needs no null check.
 */
data class RespCities(var CityList: ArrayList<CityBean> = arrayListOf()) : WebResponseBody()
