/*
 * Request body for opening an account. Gson serializes each property under the capitalized JSON
 * key given by @SerializedName. The class extends BodyBean so it can be passed wherever that type
 * is expected.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * Every property is a mutable String with a default value, so an instance can be created empty and
 * filled in field by field. Fields that are never set are sent as empty strings rather than left
 * out. Occupation defaults to code "82" with its matching name, so the two must be changed
 * together. The Occupation_name key uses an underscore, unlike the other keys.
 */
data class ReqOpenAccount(
    @SerializedName("UserId") var userId: String = "",
    @SerializedName("CifName") var cifName: String = "",//": "用户名称",
    @SerializedName("IdNo") var idNo: String = "",//": "证件号码",
    @SerializedName("MobilePhone") var mobilePhone: String = "",//": "手机号码",
    @SerializedName("TAcNo") var tAcNo: String = "",
    @SerializedName("PwdResult") var pwdResult: String = "",//": "密码",
    @SerializedName("PwdResultConfirm") var pwdResultConfirm: String = "",//": "密码确认",
    @SerializedName("RandJnlNo") var randJnlNo: String = "",//": "密码流水",
    @SerializedName("Random") var random: String = "",//": "密码随机值",
    @SerializedName("MessageTaskId") var messageTaskId: String = "",//": "发送短信码（靠前间填写的短信验证码获取）",
    @SerializedName("MessageCode") var messageCode: String = "",//": "短信验证码",
    @SerializedName("Occupation") var occupation: String = "82",//": "职业类型",
    @SerializedName("Occupation_name") var occupation_name: String = "不便分类的其他从业人员",//": "职业名称",
    @SerializedName("ProvinceStr") var provinceStr: String = "",

    @SerializedName("CityStr") var cityStr: String = "",
    @SerializedName("CountyStr") var countyStr: String = "",
    @SerializedName("DistrictCode") var districtCode: String = "",
    @SerializedName("DistrictStr") var districtStr: String = "",
    @SerializedName("Street") var street: String = "",
    @SerializedName("Company") var company: String = "",
    @SerializedName("IdPNo") var idPNo: String = ""//": "证件号码",

) : BodyBean()
