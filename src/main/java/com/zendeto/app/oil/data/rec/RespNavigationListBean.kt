/*
 * Gson fills this navigation response from JSON. TotalCount arrives as a string, and ListArr holds
 * NavigationBean entries, starting as an empty list.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespNavigationListBean(
        @SerializedName("TotalCount") var totalCount: String = "",
        @SerializedName("IconUrl") var iconUrl: String = "",
        @SerializedName("ListArr") var listArr: List<NavigationBean> = ArrayList()
) : WebResponseBody()
