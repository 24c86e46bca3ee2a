/*
 * Request body serialized by Gson under the key "CustomerId", taking the stored customer id unless
 * one is passed in.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.comm.BodyBean
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * The default is read from preferences each time an instance is built without an explicit id.
 */
open class CustomerIdBean(
    @SerializedName("CustomerId") var customerId: String = SpManager.getInstance().getUserPreferences().getCustomerId()
) : BodyBean()
