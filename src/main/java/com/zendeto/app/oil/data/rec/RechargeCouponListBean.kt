/*
 * Describes one recharge coupon as a WebResponseBody subtype, with four String fields whose
 * snake_case names carry no SerializedName and default to empty.
 */
package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RechargeCouponListBean(var coupon_id : String = "",
                                  var coupon_name : String = "",
                                  var coupon_type : String = "",
                                  var coupon_num : String = "") : WebResponseBody()
