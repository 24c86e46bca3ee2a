/*
 * Request body carrying a user id, a type, an optional account type, and location and region
 * strings, which Gson writes under the capitalized keys.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * AccType defaults to null, which Gson's default settings leave out of the JSON; the location and
 * region fields default to empty strings and are sent as such.
 */
data class ReqAccountBean(@SerializedName("UserId") var userId: String,
                     @SerializedName("Type") var type:String,
                     @SerializedName("AccType") var accType:Int? = null,
                     @SerializedName("Location_x") var location_x:String  = "",
                     @SerializedName("Location_y") var location_y:String  = "",
                     @SerializedName("Province") var province:String = "",
                     @SerializedName("City") var city:String = "",
                     @SerializedName("District") var district:String = ""
) : BodyBean()
