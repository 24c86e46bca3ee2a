package com.zendeto.app.oil.data.req

/**
 * Only IdNo is required. EProtocolAcNo defaults to empty and cannot be reassigned after
 * construction.
 */
data class ReqIdCardInfo(
        var IdNo: String,
        val EProtocolAcNo : String = ""
) : UserIdBean() {
}
