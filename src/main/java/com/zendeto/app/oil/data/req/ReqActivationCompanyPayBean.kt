/*
 * Gson request body sending Mobile and Cdkey, both defaulting to empty strings, on top of
 * UserIdBean.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqActivationCompanyPayBean(
        @SerializedName("Mobile") var mobile:String = "",
        @SerializedName("Cdkey") var cdkey:String = ""
) : UserIdBean(){

}
