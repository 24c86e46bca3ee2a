package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Description:重置密码实体类
 */
data class ReqResetPassword(
        var UserId: String = "",
        var MobilePhone: String = "",
        var MessageTaskId: String = "",
        var MessageCode: String = "",
        var RequestMessageCode: String = "",
        var PwdResult: String = "",
        var PwdResultConfirm: String = "",
        var RandJnlNo: String = "",
        var Random: String = "") : BodyBean()
