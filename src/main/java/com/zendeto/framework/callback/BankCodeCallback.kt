/*
 * Callback interface through which a bank card code id is delivered.
 */
package com.zendeto.framework.callback

interface BankCodeCallback {

    /**
     * 获取银行卡code
     */
    fun getBankCodeId(codeId: String)
}
