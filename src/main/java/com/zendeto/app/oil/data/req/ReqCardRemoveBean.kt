/*
 * Request body carrying one car id, serialized by Gson as "Car_Id".
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqCardRemoveBean(
        @SerializedName("Car_Id") var car_Id:String
):UserIdBean()
