package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Sort defaults to 0, so entries without one tie on order.
 */
data class SortPayBean(var PayType: String = "", var PayName: String = "", var Sort: Int = 0) : Serializable
