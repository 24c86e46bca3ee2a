package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Every field defaults to an empty string except Occupation and Occupation_name, which default to
 * code "82" and its matching name; change both together so the code and label agree.
 */
data class ReqOpenAccount(
    var UserId: String = "",
    var CifName: String = "",//": "用户名称",
    var IdNo: String = "",//": "证件号码",
    var MobilePhone: String = "",//": "手机号码",
    var TAcNo: String = "",
    var PwdResult: String = "",//": "密码",
    var PwdResultConfirm: String = "",//": "密码确认",
    var RandJnlNo: String = "",//": "密码流水",
    var Random: String = "",//": "密码随机值",
    var MessageTaskId: String = "",//": "发送短信码（靠前间填写的短信验证码获取）",
    var MessageCode: String = "",//": "短信验证码",
    var Occupation: String = "82",//": "职业类型",
    var Occupation_name: String = "不便分类的其他从业人员",//": "职业名称",
    var ProvinceStr: String = "",

    var CityStr: String = "",
    var CountyStr: String = "",
    var DistrictCode: String = "",
    var DistrictStr: String = "",
    var Street: String = "",
    var Company: String = "",
    var IdPNo: String = ""//": "证件号码",

) : BodyBean()
