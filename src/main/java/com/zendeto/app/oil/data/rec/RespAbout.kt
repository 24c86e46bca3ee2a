/*
 * Maps the response's Text key to text, which stays empty when absent.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespAbout(@SerializedName("Text") var text: String = "") : WebResponseBody()
