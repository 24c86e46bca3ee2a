package com.zendeto.app.oil.data.local

/**
 * A single process-wide holder shared by all callers; values stay until resetData runs or the
 * process ends.
 */
object OpenAccountLocalData {

    var UserId: String = ""
    var CifName: String = ""
    var IdNo: String = ""
    var MobilePhone: String = ""
    var TAcNo: String = ""
    var PwdResult: String = ""
    var PwdResultConfirm: String = ""
    var RandJnlNo: String = ""
    var Random: String = ""
    var MessageTaskId: String = ""
    var MessageCode: String = ""
    /**
     * Occupation and Occupation_name are a pair; change both together.
     */
    var Occupation: String = "82"//职业
    var Occupation_name: String = "不便分类的其他从业人员"
    var DistrictCode: String = "" //区县代码

    var DistrictStr: String = ""//省市区县关系
    var Street: String = ""//详细地址
    var Company: String = ""//工作单位
    var IdPNo: String = ""//证件原始号码

    /**
     * Must restore the same defaults as the declarations above, including the occupation pair.
     */
    fun resetData() {
        UserId = ""
        CifName = ""
        IdNo = ""
        MobilePhone = ""
        TAcNo = ""
        PwdResult = ""
        PwdResultConfirm = ""
        RandJnlNo = ""
        Random = ""
        MessageTaskId = ""
        MessageCode = ""
        Occupation = "82"//职业
        Occupation_name ="不便分类的其他从业人员"
        DistrictCode = "" //区县代码

        DistrictStr = ""//省市区县关系
        Street = ""//详细地址
        Company = ""//工作单位
        IdPNo = ""//证件原始号码
    }


}
