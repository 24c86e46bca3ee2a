/*
 * Gson request body that adds TermType, defaulting to "1", to CustomerIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqUpdateBean(
    @SerializedName("TermType") val termType: String="1"
) : CustomerIdBean()
