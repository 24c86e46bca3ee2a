package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Every field defaults to an empty string, so the no-argument constructor works and any field left
 * unset stays empty rather than null.
 */
data class ReqModifyBankPhoneNum(var UserId: String = "",
                                 var MessageTaskId: String = "",
                                 var MessageCode: String = "",
                                 var NewMobilePhone: String = "",
                                 var NewMessageTaskId: String = "",
                                 var NewMessageCode: String = "",
                                 var PwdResult: String = "",
                                 var RandJnlNo: String = "",
                                 var Random: String = "") : BodyBean()
