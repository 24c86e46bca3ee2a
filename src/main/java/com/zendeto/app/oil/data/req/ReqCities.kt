/*
 * Gson request body with a single ProvinceCode, empty by default, extending UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqCities(
        @SerializedName("ProvinceCode") var provinceCode: String = "" //省份代码
) : UserIdBean() {
}
