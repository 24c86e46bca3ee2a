package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 身份证信息返回实体
 */
data class RespIdCardInfo(
    var code: String = "",
    var message: String = "",
    var ChannelJnlNo: String = "",
    var Status: String = "",
    var Reason: String = "",
    var IdPNo: String = "",
    var CanUpload: String = ""
) : WebResponseBody()
