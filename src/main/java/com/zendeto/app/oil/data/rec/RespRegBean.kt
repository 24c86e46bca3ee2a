/*
 * Response body carrying a mobile number that Gson reads from the capitalised JSON key "Mobile".
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespRegBean(
        @SerializedName("Mobile") var mobile : String = ""
) : WebResponseBody()
