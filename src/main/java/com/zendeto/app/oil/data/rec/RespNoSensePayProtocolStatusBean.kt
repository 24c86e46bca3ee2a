package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * FeelFlag stays a raw string; compare it as text, not as a boolean.
 */
data class RespNoSensePayProtocolStatusBean(
        var FeelFlag: String = ""
) : WebResponseBody()
