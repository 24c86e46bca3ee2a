package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Price and the timestamps are strings, so parse them before doing arithmetic, and expect the
 * empty default.
 */
data class RespGiftCardBean(
    var Title: String = "",
    var Notice: String = "",
    var Description: String = "",
    var BeginTimestamp: String = "",
    var Price: String = "",
    var CardCode: String = "",
    var Status: String = "",
    var CardType: String = "",
    var card_used_range: String = "",
    var oil_cust: String = "",
    var EndTimestamp: String = ""
) : WebResponseBody()
