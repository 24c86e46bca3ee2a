/*
 * Identity card request with both side images, ID number and holder name.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

/**
 * Only eProtocolAcNo has a default, so it is the only argument a caller may omit.
 */
data class ReqIdCardImg(
        @SerializedName("EProtocolAcNo") var eProtocolAcNo: String = "",
        @SerializedName("IdPASide") var idPASide: String,
        @SerializedName("IdPBSide") val idPBSide: String,
        @SerializedName("IdNo") val idNo: String,
        @SerializedName("CifName") val cifName: String
) : UserIdBean()
