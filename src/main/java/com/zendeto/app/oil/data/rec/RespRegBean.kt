package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Mobile keeps its capitalised name as declared and defaults to empty text.
 */
data class RespRegBean(
        var Mobile : String = ""
) : WebResponseBody()
