/*
 * Carries TAcNo and CardImgData, both required, plus a read-only EProtocolAcNo that defaults to
 * empty.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqBankCardImg(
        @SerializedName("TAcNo") var tAcNo: String,
        @SerializedName("CardImgData") var cardImgData: String,
        @SerializedName("EProtocolAcNo") val eProtocolAcNo:String = ""
) : UserIdBean()
