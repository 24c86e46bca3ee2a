package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Page counts are nullable despite zero defaults, so check for null before arithmetic. ReturnData
 * starts as an empty list.
 */
data class MsgListBean(
    var TotalPage: Int? = 0,
    var TotalCount: Int? = 0,
    var ReturnCount: Int? = 0,
    var ReturnData: List<MsgItem> = ArrayList()
) : WebResponseBody()
