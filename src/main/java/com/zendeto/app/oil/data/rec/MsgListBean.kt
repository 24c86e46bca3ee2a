/*
 * Wraps one page of message summaries as a WebResponseBody, with paging counts that may be null
 * and a list that stays empty unless filled.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class MsgListBean(
    @SerializedName("TotalPage") var totalPage: Int? = 0,
    @SerializedName("TotalCount") var totalCount: Int? = 0,
    @SerializedName("ReturnCount") var returnCount: Int? = 0,
    @SerializedName("ReturnData") var returnData: List<MsgItem> = ArrayList()
) : WebResponseBody()
