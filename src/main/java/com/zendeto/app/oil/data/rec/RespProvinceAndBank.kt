/*
 * Carries province and bank lists in one web response body.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespProvinceAndBank(
    @SerializedName("ProvinceList") var provinceList: ArrayList<ProvinceBean> = arrayListOf(),
    @SerializedName("BankList") var bankList: ArrayList<BankBean> = arrayListOf()
) : WebResponseBody()
