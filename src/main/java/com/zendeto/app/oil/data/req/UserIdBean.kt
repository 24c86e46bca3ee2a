/*
 * Open base body whose UserId, when omitted, is read from SpManager's stored customer id each time
 * an instance is constructed.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean
import com.zendeto.framework.sharedpreferences.SpManager

open class UserIdBean (
    @SerializedName("UserId") var userId: String = SpManager.getInstance().getUserPreferences().getCustomerId()
): BodyBean() {

}
