/*
 * Maps the JSON key SeqId of a response onto seqId, an empty string by default.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespHeaderImg(@SerializedName("SeqId") var seqId: String = "") : WebResponseBody()
