/*
 * Gson request body for rating an order: user, customer and order ids, a remark, and three integer
 * scores.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

/**
 * The scores default to 0 and the remark to an empty string; anonymous has no SerializedName, so
 * Gson writes it under its own field name, defaulting to "1".
 */
data class ReqAppraiseBean(@SerializedName("UserId") var userId: String,
                      @SerializedName("CustomerId") var customerId: String,
                      @SerializedName("OrderId") var orderId: String,
                      @SerializedName("EstimateRemark") var estimateRemark: String = "",
                      @SerializedName("OilMass") var oilMass: Int = 0,
                      @SerializedName("ServiceMass") var serviceMass: Int = 0,
                      @SerializedName("OilEffic") var oilEffic: Int = 0,
                      var anonymous:String = "1") : BodyBean()
