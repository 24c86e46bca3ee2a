/*
 * Response body mapping the JSON key CityList onto cityList, which starts empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespCities(@SerializedName("CityList") var cityList: ArrayList<CityBean> = arrayListOf()) : WebResponseBody()
