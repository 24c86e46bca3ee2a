package com.zendeto.app.oil.data.req

/**
 * CustId defaults to empty, so callers may omit it; equality ignores inherited fields.
 */
data class ReqRechargeAmountListBean(var CustId:String="" ) : UserIdBean()
