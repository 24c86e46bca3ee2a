/*
 * Request body pairing a user id with an image string, serialized as UserId and Img.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean

data class ReqHeaderImg(
        @SerializedName("UserId") var userId: String,
        @SerializedName("Img") var img: String

) : BodyBean()
