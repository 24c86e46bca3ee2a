/*
 * Web response whose single certSn string Gson fills from the JSON key CertSn.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class ResponseCrtBean(@SerializedName("CertSn") var certSn:String):WebResponseBody()
