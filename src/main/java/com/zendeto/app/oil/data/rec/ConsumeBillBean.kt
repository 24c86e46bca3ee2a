/*
 * Holds one fuel-purchase bill record that Gson fills from a server response, as a subclass of
 * WebResponseBody. Annotated fields read the PascalCase JSON keys, and the snake_case fields read
 * keys that match their property names under Gson's default naming. Amounts, times and the litre
 * count are kept as raw strings, so callers parse them before doing arithmetic.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor for Gson to
 * use. A key missing from the JSON therefore leaves its field as an empty string, or an empty
 * trdList.
 */
data class ConsumeBillBean(

        @SerializedName("FullName") var fullName:String = "",//加油站
        @SerializedName("PayTime") var payTime:String = "",//支付时间
        @SerializedName("PayType") var payType:String = "",//支付方式
        @SerializedName("OrderAmt") var orderAmt:String = "",//消费金额
        @SerializedName("PayAmt") var payAmt:String = "",//实际支付
        @SerializedName("ConsumePayString") var consumePayString:String = "",//支付方式组合
        @SerializedName("PayMent") var payMent:String = "",//钱包
        @SerializedName("DiscountAmt") var discountAmt:String = "",//智惠币
        @SerializedName("GiftAmt") var giftAmt:String = "",//消费赠送
        var chit_deduct_amt:String = "",//储值购油抵扣
        var bank_card_amt:String = "",//绑定卡支付
        var coupon_trans_amt:String = "",//传能抵扣卷
        @SerializedName("OrderStatus") var orderStatus:String = "",//订单状态
        @SerializedName("GoodsName") var goodsName:String = "",
        @SerializedName("OrderType") var orderType:String = "",
        @SerializedName("OilSite") var oilSite:String = "",
        @SerializedName("OrderId") var orderId:String = "",
        var liters:String = "",//加油公升数
        var oil_number:String = "",
        var top_boy:String = "",//车辆服务费
        var plate_number:String = "",//车牌号
        var trdList:ArrayList<TrdListBean> = arrayListOf(),//充值流水转入，转出，闪愿抵扣
        var estimate:String = ""//预计返公里
) : WebResponseBody()
