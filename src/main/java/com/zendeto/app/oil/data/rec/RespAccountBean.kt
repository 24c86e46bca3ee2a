/*
 * Gson-mapped account response body holding string amounts, two status codes, a recharge count and
 * four lists of nested beans, extending the shared WebResponseBody.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespAccountBean(
        @SerializedName("TotalRechargeAmt") var totalRechargeAmt: String= "",  //账户总充值（专属消费券）
        @SerializedName("TotalPresentAmt") var totalPresentAmt: String= "",  //账户总赠送
        @SerializedName("TotalAmt") var totalAmt:String = "",  //购物券总额（通用消费券）
        @SerializedName("TotalGiftAmt") var totalGiftAmt:String = "",  //赠送余额
        var  totalPoint: String= "",  //线上收入
        @SerializedName("TAcNoState") var tAcNoState: String= "", //账户状态
        @SerializedName("AcctExceptionStatus") var acctExceptionStatus: String= "", //账户状态
        @SerializedName("TotalCount") var totalCount: String= "", //充值笔数
        @SerializedName("RechargeListArr") var rechargeListArr:ArrayList<RechargeBean> = ArrayList(),
        @SerializedName("UnCustList") var unCustList:ArrayList<RechargeBean> = ArrayList(),
        @SerializedName("BankListArr") var bankListArr:java.util.ArrayList<BankCardBean> = java.util.ArrayList(),  //绑定银行卡
        @SerializedName("RechargeListTopArr") var rechargeListTopArr:java.util.ArrayList<RechargeListArrBean> = ArrayList()
): WebResponseBody()
