package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 支付类型集合
 */
data class RespPaySortList(
        var IsShow: String = "",
        var PaySortList: ArrayList<SortPayBean> = arrayListOf()
) : WebResponseBody()
