package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable, and both fields default to empty strings when not supplied.
 */
data class ProvinceBean(var ProvinceName:String = "",var ProvinceCode:String = ""):Serializable
