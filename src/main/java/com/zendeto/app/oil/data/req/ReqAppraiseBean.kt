package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * The three scores default to 0 unless set; anonymous is a string defaulting to "1".
 */
data class ReqAppraiseBean(var UserId: String,
                      var CustomerId: String,
                      var OrderId: String,
                      var EstimateRemark: String = "",
                      var OilMass: Int = 0,
                      var ServiceMass: Int = 0,
                      var OilEffic: Int = 0,
                      var anonymous:String = "1") : BodyBean()
