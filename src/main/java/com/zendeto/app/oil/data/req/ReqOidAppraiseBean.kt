/*
 * Request body with a customer ID and a page number.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Page defaults to 1 here, while ReqMsgListBean starts at 0.
 */
data class ReqOidAppraiseBean(
        @SerializedName("CustId") var custId: String = "",
        @SerializedName("Page") var page: Int = 1
) : UserIdBean()
