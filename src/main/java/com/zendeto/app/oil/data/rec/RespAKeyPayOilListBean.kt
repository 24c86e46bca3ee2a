package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Constructor defaults leave each list empty and each string blank, never null.
 */
data class RespAKeyPayOilListBean(var  GunList:ArrayList<GunListBean> = ArrayList(),var AccountList:ArrayList<AccountListBean> = ArrayList()
                                      ,var OilBanner:String ="",var OilName:String ="",var CustId:String ="", var ParentCustId:String ="",var OilAddr:String ="") : WebResponseBody()
