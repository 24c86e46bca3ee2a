package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * UserId and Type must be given; AccType defaults to null, the other fields to empty strings.
 */
data class ReqAccountBean(var UserId: String,
                     var Type:String,
                     var AccType:Int? = null,
                     var Location_x:String  = "",
                     var Location_y:String  = "",
                     var Province:String = "",
                     var City:String = "",
                     var District:String = ""
) : BodyBean()
