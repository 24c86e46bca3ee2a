/*
 * Holds one comment entry as Gson reads it from JSON, matching each property to the key in its
 * SerializedName annotation; every property defaults to an empty string, and Serializable lets the
 * whole entry be written with Java serialization.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Key names must match the JSON exactly as written here, so renaming a Kotlin property is safe but
 * changing an annotation string is not.
 */
data class CommentListBean(@SerializedName("UserName") var userName: String = "",
                           @SerializedName("NikeName") var nikeName: String = "",
                           @SerializedName("Mobile") var mobile: String = "",
                           @SerializedName("HeadImg") var headImg: String = "",
                           @SerializedName("HeCommentsadImg") var heCommentsadImg: String = "",
                           @SerializedName("CommentsTime") var commentsTime: String = "",
                           @SerializedName("Comments") var comments: String = ""): Serializable
