package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Paging counts are required strings without defaults; both bill lists start empty.
 */
data class RespBillBean (
        var  TotalPage:String,
        var  TotalCount:String,
        var  ReturnCount:String,
        var  ConsumeListArr: ArrayList<ConsumeBillBean>  = ArrayList(),
        var  RechargeListArr:ArrayList<RechargeBillBean> = ArrayList()
): WebResponseBody()
