/*
 * Holds one order record that Gson fills from a web response, mapping each capitalized JSON key to
 * a property. Amounts, times and statuses all arrive as strings, so any arithmetic or comparison
 * needs parsing first.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and keys missing from the JSON keep their empty defaults. The generated equals and hashCode
 * cover all 21 mutable properties, so changing one changes the record's hash.
 */
data class OrderListArrBean(
    //姓名
    @SerializedName("FullName") var fullName: String = "",
    //加油卡名称
    @SerializedName("OilCardName") var oilCardName: String = "",
    //支付时间
    @SerializedName("PayTime") var payTime:String="",
    //订单类型
    @SerializedName("OrderType") var orderType:String="",
    //支付方式
    @SerializedName("PayType") var payType: String = "",
    //订单金额
    @SerializedName("OrderAmt") var orderAmt:String= "",
    //需付金额
    @SerializedName("PayAmt") var payAmt:String = "",
    //优惠金额(油洗服务优惠)
    @SerializedName("DiscountAmt") var discountAmt:String = "",
    //优惠金额（油卡赠送）
    @SerializedName("GiftAmt") var giftAmt:String = "",
    //优惠金额（交易消费）
    @SerializedName("CouponTransAmt") var couponTransAmt:String = "",
    //状态
    @SerializedName("OrderStatus") var orderStatus: String = "",
    //订单号
    @SerializedName("OrderId") var orderId:String = "",
    //油站
    @SerializedName("OilSite") var oilSite:String = "",
    //加油量
    @SerializedName("OilNumber") var oilNumber:String = "",
    //油号
    @SerializedName("OilType") var oilType: String = "",
    //加油量
    @SerializedName("Estimate") var estimate: String = "",
    //实付现金
    @SerializedName("PayMent") var payMent:String="",
    //油卡号
    @SerializedName("OilAccNo") var oilAccNo:String= "",
    //消费涵盖的金额
    @SerializedName("ConsumePayString") var consumePayString: String = "",
    //消费来源
    @SerializedName("EntType") var entType:String =  "",
    //动态参数
    @SerializedName("TrdList") var trdList:ArrayList<TrdListBean> = arrayListOf()
):WebResponseBody()
