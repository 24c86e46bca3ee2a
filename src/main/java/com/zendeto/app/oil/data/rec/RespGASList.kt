package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * The counts must be supplied; only ListArr defaults to an empty list.
 */
data class RespGASList(
		var TotalCount		: Int,
		var TotalPage		: Int,
		var ReturnCount		: Int,
		var ListArr			: ArrayList<GASBean> = arrayListOf()
): WebResponseBody()
