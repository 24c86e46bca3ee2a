package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * TotalNum has no default, so every constructor call must supply it.
 */
data class RespOilAppraiseBean(
        var CommentList: ArrayList<CommentListBean> = ArrayList(),
        var TotalNum: Int
) : WebResponseBody()
