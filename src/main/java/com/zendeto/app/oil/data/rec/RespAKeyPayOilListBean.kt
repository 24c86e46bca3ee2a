/*
 * Maps one station's response: its gun and account lists plus banner, name, customer id, parent
 * customer id and address, each left empty when its PascalCase JSON key is absent.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespAKeyPayOilListBean(@SerializedName("GunList") var gunList:ArrayList<GunListBean> = ArrayList(),@SerializedName("AccountList") var accountList:ArrayList<AccountListBean> = ArrayList()
                                      ,@SerializedName("OilBanner") var oilBanner:String ="",@SerializedName("OilName") var oilName:String ="",@SerializedName("CustId") var custId:String ="", @SerializedName("ParentCustId") var parentCustId:String ="",@SerializedName("OilAddr") var oilAddr:String ="") : WebResponseBody()
