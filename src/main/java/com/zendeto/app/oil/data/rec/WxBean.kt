/*
 * Extends WebResponseBody with seven required string fields that have no defaults, so every value
 * must be supplied at construction.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class WxBean(
        var appid: String,
        var partnerid: String,
        var prepayid: String,
        var noncestr: String,
        var timestamp: String,
        var signpackage: String,
        var sign: String
) : WebResponseBody()
