/*
 * Gson request body holding an ID number and an optional protocol account number.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqIdCardInfo(
        @SerializedName("IdNo") var idNo: String,
        @SerializedName("EProtocolAcNo") val eProtocolAcNo : String = ""
) : UserIdBean() {
}
