package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Fields default to "" so an absent value reads as empty, never null.
 */
data class RechargeListArrBean(var CustomerId : String = "" , var FullName : String = "", var Specialtext : String = ""):Serializable//别人充值  传的别人内码
