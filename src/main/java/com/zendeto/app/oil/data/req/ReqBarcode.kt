/*
 * Holds a required Mobile number and Qrcode string as Gson JSON fields.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqBarcode(
        @SerializedName("Mobile") var mobile: String,
        @SerializedName("Qrcode") var qrcode: String
) : UserIdBean()
