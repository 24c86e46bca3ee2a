package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Counts here are Ints defaulting to zero, while amount totals stay strings.
 */
data class RespBillListBean (
        var TotalPage:Int=0,//  总页数
        var TotalCount:Int=0,//   总订单量
        var ReturnCount:Int=0,//   返回条数
        var  OrderListArr : ArrayList<OrderListArrBean> = ArrayList(),

        var TotalPayAmt:String="",//  	总消费金额
        var TotalIncomeAmt:String=""//	总返利

): WebResponseBody()
