package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * TotalCount arrives as a String, so callers must parse it before arithmetic.
 */
data class RespNavigationListBean(
        var TotalCount: String = "",
        var IconUrl: String = "",
        var ListArr: List<NavigationBean> = ArrayList()
) : WebResponseBody()
