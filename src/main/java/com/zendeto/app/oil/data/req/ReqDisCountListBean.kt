package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 通用ReqBean
 */


data class ReqDisCountListBean(
        @SerializedName("ValidType") var validType: String = ""
) : UserIdBean()
