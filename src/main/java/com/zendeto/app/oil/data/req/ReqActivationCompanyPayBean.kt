package com.zendeto.app.oil.data.req

/**
 * Both fields default to empty strings, so this can be built with no arguments.
 */
data class ReqActivationCompanyPayBean(
        var Mobile:String = "",
        var Cdkey:String = ""
) : UserIdBean(){

}
