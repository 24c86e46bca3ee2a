package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Web response body holding a required code and name, with no defaults.
 */
data class ServiceBean(var code: String, var name: String) : WebResponseBody()
