/*
 * Maps the OilStationList JSON array to oilStationList, which stays empty when the key is absent.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespAKeyPayListBean(@SerializedName("OilStationList") var oilStationList: ArrayList<OilStationList> = ArrayList()) : WebResponseBody()
