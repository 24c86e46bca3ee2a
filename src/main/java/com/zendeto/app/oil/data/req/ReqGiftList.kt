/*
 * Gift list request; unannotated cardType, isValid and applyOil serialize under their Kotlin
 * names.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqGiftList(
    @SerializedName("UserId") var userId: String ,
    var cardType: String,
    var isValid: String,
    var applyOil: String
) : BodyBean()
