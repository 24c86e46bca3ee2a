/*
 * Wraps a BankAddress list, read by Gson under the unannotated key addrList.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespBankAddressList(var addrList: ArrayList<BankAddress> = arrayListOf()
) : WebResponseBody()
