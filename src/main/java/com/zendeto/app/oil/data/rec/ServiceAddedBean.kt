package com.zendeto.app.oil.data.rec

import java.io.Serializable

/**
 * Serializable name, code and conditiondesc strings defaulting to empty; as a plain class,
 * equality is by identity.
 */
class ServiceAddedBean(var name: String = "", var code: String = "", var conditiondesc: String = "") : Serializable
