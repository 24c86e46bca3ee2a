package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

//油站表

data class ReqGSAList(@SerializedName("UserId") var userId: String,
                      @SerializedName("Type") var type: String,
                      @SerializedName("TimeBegin") val timeBegin: String="",
                      @SerializedName("TimeEnd") val timeEnd: String="",
                      @SerializedName("Location_x") val location_x: String,
                      @SerializedName("Location_y") val location_y: String,
                      @SerializedName("Page") val page: Int
) : BodyBean()
