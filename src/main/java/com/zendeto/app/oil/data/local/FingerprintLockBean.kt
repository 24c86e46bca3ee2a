/*
 * Serializable record with user and lock strings; count defaults to -1, and isShowRedPoint
 * defaults to true.
 */
package com.zendeto.app.oil.data.local

import java.io.Serializable

data class FingerprintLockBean(var user:String = "",var count:Int = -1,var fingerprintLock:String = "",var isShowRedPoint:Boolean = true): Serializable
