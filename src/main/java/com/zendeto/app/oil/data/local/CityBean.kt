/*
 * City name with its list of areas, both defaulting to empty.
 */
package com.zendeto.app.oil.data.local

data class CityBean(var name: String = "",var area: List<String> = ArrayList())
