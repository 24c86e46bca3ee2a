/*
 * Gson payment request body; the password result, random-number serial and random value come from
 * an earlier password step.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqPayMoney
(
    @SerializedName("UserId") var userId: String, //用户ID
    @SerializedName("CustId") var custId: String, //客户号
    @SerializedName("PwdResult") var pwdResult: String = "", //支付密码backResult返回值
    @SerializedName("RandJnlNo") var randJnlNo: String = "", //随机数分配流水号
    @SerializedName("Random") var random: String = "", //随机数
    @SerializedName("OilType") var oilType: String = "",//油品类型
    @SerializedName("Amount") var amount: String = "0",//支付金额
    @SerializedName("TransInAmount") var transInAmount: String = "",  //充值金额(充值支付时需要的参数)
    @SerializedName("Remark") val remark: String = "", //支付备注
    @SerializedName("PayChnId") var payChnId: String = "" //支付渠道

) : BodyBean()
