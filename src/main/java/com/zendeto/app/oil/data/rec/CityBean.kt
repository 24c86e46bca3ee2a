package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Description: <城市对象>
 */
data class CityBean(
        /**
         * 城市
         */
        @SerializedName("CityName") var cityName: String = "",
        /**
         * 省份ID
         */
        @SerializedName("ProvinceCode") var provinceCode: String = "",
        /**
         * 城市ID
         */
        @SerializedName("CityCode") var cityCode: String = ""
) : Serializable
