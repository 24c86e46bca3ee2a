/*
 * Holds one recharge bill as Gson maps it from capitalized JSON keys, and is Serializable so it
 * can be stored or passed as one object. Every field is a String that defaults to empty, so the
 * all-default constructor leaves "" for any key the JSON omits.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Amounts stay text, so a caller must parse orderAmt, payAmt or discountAmt before doing any
 * arithmetic or comparison.
 */
data class RechargeBillBean(@SerializedName("FullName") var fullName :String = "",//充值人姓名
                            @SerializedName("OrderType") var orderType : String = "",//是为自己充值还是别人充值
                            @SerializedName("OrderAmt") var orderAmt : String = "",//充值金额
                            @SerializedName("PayAmt") var payAmt : String = "",//支付金额
                            @SerializedName("DiscountAmt") var discountAmt : String = "",//减免金额
                            @SerializedName("OrderTime") var orderTime : String = "",//充值时间
                            @SerializedName("OrderId") var orderId :String = "",//订单号
                            @SerializedName("ChannelType") var channelType : String = "",//充值类型
                            @SerializedName("OrderStatus") var orderStatus : String = "",//充值状态
                            @SerializedName("RechargePayString") var rechargePayString : String = "") : Serializable//支付类型
