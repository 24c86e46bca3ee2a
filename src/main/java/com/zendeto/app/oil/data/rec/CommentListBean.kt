package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a no-argument constructor also exists.
 */
data class CommentListBean(var UserName: String = "",
                           var NikeName: String = "",
                           var Mobile: String = "",
                           var HeadImg: String = "",
                           var HeCommentsadImg: String = "",
                           var CommentsTime: String = "",
                           var Comments: String = ""): Serializable
