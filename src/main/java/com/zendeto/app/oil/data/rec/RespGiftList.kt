/*
 * Wraps a response whose cardList holds GiftBean entries, empty by default.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

import java.util.ArrayList

data class RespGiftList(var cardList: ArrayList<GiftBean> = arrayListOf()
) : WebResponseBody()
