package com.zendeto.app.oil.data.req

/**
 * Data-class equality compares only Mobile and Qrcode; properties inherited from UserIdBean are
 * ignored.
 */
data class ReqBarcode(
        var Mobile: String,
        var Qrcode: String
) : UserIdBean()
