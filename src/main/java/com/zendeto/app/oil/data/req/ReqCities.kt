package com.zendeto.app.oil.data.req

/**
 * Every field has a default, so ReqCities() needs no arguments.
 */
data class ReqCities(
        var ProvinceCode: String = "" //省份代码
) : UserIdBean() {
}
