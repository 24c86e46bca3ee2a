package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Only UserId must be supplied; every other field defaults to an empty string.
 */
data class ReqCheckRefundPwd(
        var UserId: String,//用户编号
        var PwdResult: String = "",
        var RandJnlNo: String = "",
        var Random: String = "",
        var PayPath: String = "",
        var ProvinceCode: String = "",
        var CityCode: String = "",
        var BankCode: String = "",
        var PayeeClearBankId: String = "",
        var PayeeClearBankName: String = ""
) : BodyBean() {
}
