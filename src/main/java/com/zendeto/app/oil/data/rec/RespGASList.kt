/*
 * Gson maps a paged list reply into three Int counters plus the "ListArr" items, on top of
 * WebResponseBody.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Only listArr has a default, so Kotlin callers must pass all three counts.
 */
data class RespGASList(
		@SerializedName("TotalCount") var totalCount		: Int,
		@SerializedName("TotalPage") var totalPage		: Int,
		@SerializedName("ReturnCount") var returnCount		: Int,
		@SerializedName("ListArr") var listArr			: ArrayList<GASBean> = arrayListOf()
): WebResponseBody()
