package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class RespBankBranchs(var DeptList: ArrayList<BankBranchBean> = arrayListOf()): WebResponseBody()
