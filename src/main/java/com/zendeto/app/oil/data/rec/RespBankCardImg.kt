/*
 * Response body with code and message plus imgSeq, which Gson reads from the JSON key ImgSeq
 * through SerializedName.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespBankCardImg(
    var code: String = "",
    var message: String = "",
    @SerializedName("ImgSeq") var imgSeq: String = ""
): WebResponseBody()
