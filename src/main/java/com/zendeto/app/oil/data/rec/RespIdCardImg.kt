package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 身份证识别返回实体
 */
data class RespIdCardImg(
    var code: String = "",
    var message: String = "",
    var ChannelJnlNo: String = "",
    var Status: String = "",
    var Reason: String = "",
    var IdPNo: String = ""
) : WebResponseBody()
