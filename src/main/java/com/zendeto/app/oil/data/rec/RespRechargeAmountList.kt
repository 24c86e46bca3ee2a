/*
 * Carries pay channels, a gift flag and prompt amounts for recharging.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespRechargeAmountList(
    @SerializedName("PayChnList") var payChnList: ArrayList<PayChnListBean> = arrayListOf(),
    var existGift: String="",
    var promptAmtList: ArrayList<PromptAmtListBean> = arrayListOf()
) : WebResponseBody()
