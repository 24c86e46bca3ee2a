package com.zendeto.app.oil.data.req

/**
 * TAcNo and CardImgData must be supplied; EProtocolAcNo defaults to empty and cannot change
 * afterwards.
 */
data class ReqBankCardImg(
        var TAcNo: String,
        var CardImgData: String,
        val EProtocolAcNo:String = ""
) : UserIdBean()
