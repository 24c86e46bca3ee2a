package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * 一键加油请求实体类
 */
data class ReqAKeyPayParamsBean(
        @SerializedName("OilCorp") var oilCorp: String = "",// 油品公司
        @SerializedName("OilStation") var oilStation: String = "",// 加油站
        @SerializedName("OilGun") var oilGun: String = "",// 油枪id
        @SerializedName("OilType") var oilType: String = "",
        @SerializedName("OilNum") var oilNum: String = "",// 加油数量
        @SerializedName("TotalPrice") var totalPrice: String = "",// 加油金额
        @SerializedName("TradeType") var tradeType: String = "",// 支付方式
        @SerializedName("PayMent") var payMent: String = "",// 支付类型
        @SerializedName("PayPwd") var payPwd: String = "" // 支付密码
) : UserIdBean()
