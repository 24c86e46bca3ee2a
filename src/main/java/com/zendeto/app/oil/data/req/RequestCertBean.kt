package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BaseBodyBean

/**
 * Extends BaseBodyBean rather than BodyBean. CsrType is a val fixed at construction.
 */
data class RequestCertBean(
    val CsrType: String = "1",
    var CsrFile: String,
    var Code: String

) : BaseBodyBean()
