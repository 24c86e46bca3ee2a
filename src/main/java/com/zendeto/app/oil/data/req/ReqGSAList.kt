package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

//油站表

data class ReqGSAList(var UserId: String,
                      var Type: String,
                      val TimeBegin: String="",
                      val TimeEnd: String="",
                      val Location_x: String,
                      val Location_y: String,
                      val Page: Int
) : BodyBean()
