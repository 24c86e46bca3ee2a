package com.zendeto.app.oil.data.req

/**
 * Only EProtocolAcNo defaults to empty and may be omitted; the other four fields are required.
 */
data class ReqIdCardImg(
        var EProtocolAcNo: String = "",
        var IdPASide: String,
        val IdPBSide: String,
        val IdNo: String,
        val CifName: String
) : UserIdBean()
