package com.zendeto.app.oil.data.req

/**
 * Unset fields stay empty strings rather than null; only these four take part in equals.
 */
data class ReqRealNameMessage(
        var UserName:String="",
        var IdCard:String="",
        var Mobile:String="",
        var Code:String=""

        ) :UserIdBean()
