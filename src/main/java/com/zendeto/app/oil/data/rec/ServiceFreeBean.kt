package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Same fields as ServiceAddedBean, but as a data class its equality compares values.
 */
data class ServiceFreeBean(var name: String = "", var code: String = "", var conditiondesc: String = "") : Serializable
