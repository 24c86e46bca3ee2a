/*
 * Logout request body that sends the token ID under the JSON key TokenId.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqLoginOutBean(
        @SerializedName("TokenId") var tokenId: String
) : UserIdBean()
