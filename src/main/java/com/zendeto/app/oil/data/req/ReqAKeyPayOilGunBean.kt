package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayOilGunBean(
        @SerializedName("CustId") var custId: String = ""
) : UserIdBean()
