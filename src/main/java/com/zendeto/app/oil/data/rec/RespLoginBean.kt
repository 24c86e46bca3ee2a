package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Each field has a default, giving a no-argument constructor; unset fields stay empty strings.
 */
data class RespLoginBean(
    var UserStatus : String ="",
    var UserId : String ="",
    var UserName: String ="",
    var Phone:String = "",
    var Email:String = "",
    var is_change : String = "",      // 用户是否完成信息录入标识
    var TokenId:String = "",
    var bio_type:String = "",//user bind biometric type
    var CertStatus : String = ""
) : WebResponseBody()
