/*
 * Response body whose occList holds the Job entries sent back by the service.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespBankJobList(
    //工作列表
    var occList: ArrayList<Job> = arrayListOf()
) : WebResponseBody()
