/*
 * Maps a car-list reply: the total car count as a string and the car records, both defaulting to
 * empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespCarListBean  (
         @SerializedName("TotalCount") var totalCount:String = "",//    		总车辆数量
         @SerializedName("ListArr") var listArr:ArrayList<CarBean> = ArrayList()
):WebResponseBody()
