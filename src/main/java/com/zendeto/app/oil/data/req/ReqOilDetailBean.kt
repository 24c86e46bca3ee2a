/*
 * Carries a customer id plus current longitude and latitude as text, which Gson writes under the
 * key names given in each annotation.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so a value left unset is serialized as empty text
 * rather than null.
 */
data class ReqOilDetailBean(
        @SerializedName("CustId") var custId: String = "",
        /**
         * 当前位置经度
         */
        @SerializedName("Location_x") var location_x: String = "",
        /**
         * 当前位置纬度
         */
        @SerializedName("Location_y") var location_y: String = ""
) : UserIdBean()
