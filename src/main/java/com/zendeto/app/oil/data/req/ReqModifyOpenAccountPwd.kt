package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * @description:修改开户银行密码
 */
data class ReqModifyOpenAccountPwd(
        var UserId: String,     //用户唯一ID
        var MessageTaskId: String = "",     //短信任务流水号
        var MessageCode: String = "",     //短信验证码
        var OldPwdResult: String = "",     //旧交易密码
        var OldRandJnlNo: String = "",     //旧交易密码  密钥生产流水号
        var OldRandom: String = "",     //旧交易密码  密钥生产密钥
        var NewPwdResult: String = "",     //新交易密码
        var NewRandJnlNo: String = "",     //新交易密码  密钥生产流水号
        var NewRandom: String = "",     //新交易密码  密钥生产密钥
        var NewPwdResultConfirm: String = ""     //确认交易密码
) : BodyBean()
