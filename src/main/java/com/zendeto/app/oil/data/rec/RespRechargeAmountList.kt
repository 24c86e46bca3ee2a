package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * existGift is a string, not a boolean; both lists default to empty.
 */
data class RespRechargeAmountList(
    var PayChnList: ArrayList<PayChnListBean> = arrayListOf(),
    var existGift: String="",
    var promptAmtList: ArrayList<PromptAmtListBean> = arrayListOf()
) : WebResponseBody()
