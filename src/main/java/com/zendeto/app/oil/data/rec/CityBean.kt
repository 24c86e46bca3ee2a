package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Description: <城市对象>
 */
data class CityBean(
        /**
         * 城市
         */
        var CityName: String = "",
        /**
         * 省份ID
         */
        var ProvinceCode: String = "",
        /**
         * 城市ID
         */
        var CityCode: String = ""
) : Serializable
