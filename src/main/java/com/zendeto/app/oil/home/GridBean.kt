/*
 * Mutable grid cell item; the red dot flag defaults to false.
 */
package com.zendeto.app.oil.home

data class GridBean(var title: String, var resId: Int, var color: Int, var redDot: Boolean = false)
