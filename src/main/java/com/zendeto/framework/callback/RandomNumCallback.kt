/*
 * Receives a random number response on success, or an error signal otherwise.
 */
package com.zendeto.framework.callback

import com.zendeto.app.oil.data.rec.RespPassGuardRandom

interface RandomNumCallback {

    fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom)

    fun getRandomNumError()
}
