/*
 * Maps one page of an order-list reply: integer paging counts, the order records, and payment and
 * rebate totals kept as strings.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * All parameters have defaults, so Kotlin also emits a no-argument constructor.
 */
data class RespBillListBean (
        @SerializedName("TotalPage") var totalPage:Int=0,//  总页数
        @SerializedName("TotalCount") var totalCount:Int=0,//   总订单量
        @SerializedName("ReturnCount") var returnCount:Int=0,//   返回条数
        @SerializedName("OrderListArr") var orderListArr : ArrayList<OrderListArrBean> = ArrayList(),

        @SerializedName("TotalPayAmt") var totalPayAmt:String="",//  	总消费金额
        @SerializedName("TotalIncomeAmt") var totalIncomeAmt:String=""//	总返利

): WebResponseBody()
