package com.zendeto.app.oil.data.req

/**
 * No defaults here, so all three values must be passed when constructing.
 */
data class ReqCardAddBean(var Plate_Number:String,//车牌号
                          var Define_Oil :String,//所要加的油的类型
                          var FeelFlag:String//加满标志
):UserIdBean()
