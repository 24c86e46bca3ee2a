/*
 * Holds one process-wide set of account-opening form values, with Gson key names on each field.
 * Every field starts empty except occupation, which starts as a preset code with its matching
 * label. resetData writes back the same starting values, so a field added here must also be reset
 * there.
 */
package com.zendeto.app.oil.data.local

import com.google.gson.annotations.SerializedName

/**
 * As a singleton, every caller reads and writes this same state until resetData runs.
 */
object OpenAccountLocalData {

    @SerializedName("UserId") var userId: String = ""
    @SerializedName("CifName") var cifName: String = ""
    @SerializedName("IdNo") var idNo: String = ""
    @SerializedName("MobilePhone") var mobilePhone: String = ""
    @SerializedName("TAcNo") var tAcNo: String = ""
    @SerializedName("PwdResult") var pwdResult: String = ""
    @SerializedName("PwdResultConfirm") var pwdResultConfirm: String = ""
    @SerializedName("RandJnlNo") var randJnlNo: String = ""
    @SerializedName("Random") var random: String = ""
    @SerializedName("MessageTaskId") var messageTaskId: String = ""
    @SerializedName("MessageCode") var messageCode: String = ""
    /**
     * The code and occupation_name form a pair, so change them together both here and in
     * resetData.
     */
    @SerializedName("Occupation") var occupation: String = "82"//职业
    @SerializedName("Occupation_name") var occupation_name: String = "不便分类的其他从业人员"
    @SerializedName("DistrictCode") var districtCode: String = "" //区县代码

    @SerializedName("DistrictStr") var districtStr: String = ""//省市区县关系
    @SerializedName("Street") var street: String = ""//详细地址
    @SerializedName("Company") var company: String = ""//工作单位
    @SerializedName("IdPNo") var idPNo: String = ""//证件原始号码

    /**
     * Occupation returns to its preset code and label rather than to empty.
     */
    fun resetData() {
        userId = ""
        cifName = ""
        idNo = ""
        mobilePhone = ""
        tAcNo = ""
        pwdResult = ""
        pwdResultConfirm = ""
        randJnlNo = ""
        random = ""
        messageTaskId = ""
        messageCode = ""
        occupation = "82"//职业
        occupation_name ="不便分类的其他从业人员"
        districtCode = "" //区县代码

        districtStr = ""//省市区县关系
        street = ""//详细地址
        company = ""//工作单位
        idPNo = ""//证件原始号码
    }


}
