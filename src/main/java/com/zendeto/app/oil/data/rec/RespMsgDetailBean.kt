package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * All fields are nullable despite empty defaults, so readers must handle null too.
 */
data class RespMsgDetailBean(
        var MsgId: String? = "",
        var Title: String? = "",
        var Time: String? = "",
        var AuthorName: String? = "",
        var Text: String? = ""
) : WebResponseBody()
