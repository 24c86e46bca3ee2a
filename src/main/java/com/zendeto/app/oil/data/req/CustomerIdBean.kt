package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * CustomerId defaults to the stored preference, read whenever an instance is constructed.
 */
open class CustomerIdBean(
    var CustomerId: String = SpManager.getInstance().getUserPreferences().getCustomerId()
) : BodyBean()
