package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Request body pairing the user's id with the header image string Img.
 */
data class ReqHeaderImg(
        var UserId: String,
        var Img: String

) : BodyBean()
