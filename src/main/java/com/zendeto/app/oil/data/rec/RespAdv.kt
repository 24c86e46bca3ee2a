package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * DisDuration is a string that defaults to empty, so parse it before using it as a number.
 */
data class RespAdv(var ScopeType: String= "",
                   var DisDuration:String = "",
                    var Adsenser: ArrayList<AdvList> = ArrayList()
                   ): WebResponseBody()
