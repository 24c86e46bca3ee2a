package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayBean(
        @SerializedName("Location_x") var location_x: String = "",
        @SerializedName("Location_y") var location_y: String = ""
) : UserIdBean()
