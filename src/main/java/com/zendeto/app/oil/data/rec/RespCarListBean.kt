package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Vehicle count is a string, so parse it before any arithmetic.
 */
data class RespCarListBean  (
         var TotalCount:String = "",//    		总车辆数量
         var ListArr:ArrayList<CarBean> = ArrayList()
):WebResponseBody()
