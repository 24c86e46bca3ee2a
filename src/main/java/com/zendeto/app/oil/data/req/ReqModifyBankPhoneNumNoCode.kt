package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Same fields as ReqModifyBankPhoneNum minus MessageTaskId and MessageCode, plus PhotoFront,
 * PhotoBack and PhotoHold; unset fields likewise default to empty strings, not null.
 */
data class ReqModifyBankPhoneNumNoCode(var UserId: String = "",

                                       var NewMobilePhone: String = "",
                                       var NewMessageTaskId: String = "",
                                       var NewMessageCode: String = "",
                                       var PwdResult: String = "",
                                       var RandJnlNo: String = "",
                                       var Random: String = "",
                                       var PhotoFront: String = "",
                                       var PhotoBack: String = "",
                                       var PhotoHold: String = "") : BodyBean()
