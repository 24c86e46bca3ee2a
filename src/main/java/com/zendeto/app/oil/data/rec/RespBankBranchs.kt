/*
 * Wraps the BankBranchBean list read from the DeptList key, left empty when that key is absent.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespBankBranchs(@SerializedName("DeptList") var deptList: ArrayList<BankBranchBean> = arrayListOf()): WebResponseBody()
