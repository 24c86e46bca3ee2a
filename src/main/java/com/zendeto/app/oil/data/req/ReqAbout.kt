package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 关于请求实体类
 */
data class ReqAbout(
        // 专区分类，默认为 "1"
        @SerializedName("Type") var type: String = "1"
) : UserIdBean()
