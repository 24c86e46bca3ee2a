package com.zendeto.app.oil.data.req

/**
 * Car_Id is required; equality and copy() cover only this constructor field.
 */
data class ReqCardRemoveBean(
        var Car_Id:String
):UserIdBean()
