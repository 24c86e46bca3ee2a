package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 支付类型集合
 */
data class RespPaySortList(
        @SerializedName("IsShow") var isShow: String = "",
        @SerializedName("PaySortList") var paySortList: ArrayList<SortPayBean> = arrayListOf()
) : WebResponseBody()
