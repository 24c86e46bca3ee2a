/*
 * Maps a paged bill reply from capitalised JSON keys through SerializedName, carrying page and
 * count figures as strings alongside separate lists of consumption and recharge records.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespBillBean (
        @SerializedName("TotalPage") var totalPage:String,
        @SerializedName("TotalCount") var totalCount:String,
        @SerializedName("ReturnCount") var returnCount:String,
        @SerializedName("ConsumeListArr") var consumeListArr: ArrayList<ConsumeBillBean>  = ArrayList(),
        @SerializedName("RechargeListArr") var rechargeListArr:ArrayList<RechargeBillBean> = ArrayList()
): WebResponseBody()
