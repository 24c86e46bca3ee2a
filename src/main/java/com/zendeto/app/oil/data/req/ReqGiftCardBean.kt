package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 通用ReqBean
 */


data class ReqGiftCardBean(
        @SerializedName("CardCode") var cardCode: String
) : UserIdBean() {
}
