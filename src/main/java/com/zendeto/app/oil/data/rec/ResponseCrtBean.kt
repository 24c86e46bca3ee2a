package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * CertSn has no default, so every instance must be given one.
 */
data class ResponseCrtBean(var CertSn:String):WebResponseBody()
