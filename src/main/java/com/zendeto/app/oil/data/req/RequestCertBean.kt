/*
 * Certificate request body on BaseBodyBean. CsrType defaults to "1", while CsrFile and Code are
 * required.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BaseBodyBean

data class RequestCertBean(
    @SerializedName("CsrType") val csrType: String = "1",
    @SerializedName("CsrFile") var csrFile: String,
    @SerializedName("Code") var code: String

) : BaseBodyBean()
