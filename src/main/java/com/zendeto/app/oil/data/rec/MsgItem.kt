package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Unlike the other fields, Status defaults to "2" rather than empty.
 */
data class MsgItem(
    var MsgId: String = "",
    var Title: String = "",
    var Time: String = "",
    var AuthorName: String = "",
    var BriefInfo: String = "",
    var Status: String = "2"
) : Serializable
