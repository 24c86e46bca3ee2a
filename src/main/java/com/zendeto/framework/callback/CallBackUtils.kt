/*
 * Process-wide holder for one BankCodeCallback and one RandomNumCallback: registering replaces the
 * previous listener, the forwarding methods call whichever one is registered, and a null response
 * is dropped.
 */
package com.zendeto.framework.callback

import com.zendeto.app.oil.data.rec.RespPassGuardRandom

object CallBackUtils {

    private lateinit var bankCodeCallBack: BankCodeCallback

    /**
     * 获取银行卡id
     */
    fun setCallBack(bankCodeCallback: BankCodeCallback) {
        this.bankCodeCallBack = bankCodeCallback
    }

    fun setBankCodeId(id: String) {
        // Throws UninitializedPropertyAccessException if setCallBack was never called; the random
        // number methods behave the same way.
        bankCodeCallBack.getBankCodeId(id)
    }

    private lateinit var randomNumCallback: RandomNumCallback

    /**
     * 注册
     */
    fun setRandomNumCallback(randomNumCallback: RandomNumCallback) {
        CallBackUtils.randomNumCallback = randomNumCallback
    }

    /**
     * 获取随机数
     */
    fun onRandomNumSuccess(w: RespPassGuardRandom?) {
        w?.let { randomNumCallback.getRandomNumSuccess(it) }

    }

    fun onRandomNumError() {
        randomNumCallback.getRandomNumError()
    }

}
