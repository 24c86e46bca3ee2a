/*
 * Shows one recharge bill passed in through the "data" intent extra and fills the layout's text
 * views from its rechargeBillBean. Only a bill whose type is 2 is rendered; any other type leaves
 * the layout as inflated, with only the title set.
 */
package com.zendeto.app.oil.bill

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util

/**
 * @desc：充值账单详情
 */
class BillRechargeDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_recharge_detail)
        setCommTitle("充值详情")

        // Requires a BillBean stored under the "data" extra; the cast has no fallback for a
        // missing value or a value of another type.
        val data = intent.getSerializableExtra("data") as BillBean
        if (data.type == 2) {
            //充值详情
            findViewById<TextView>(R.id.amtTv).text = if (data.rechargeBillBean?.orderStatus == "2"){
                "+" + Util.formatFen2Yuan(data.rechargeBillBean?.orderAmt)
            }else {
                "-" + Util.formatFen2Yuan(data.rechargeBillBean?.orderAmt)
            }
            if (!TextUtils.isEmpty(data.rechargeBillBean?.discountAmt)) {
                findViewById<TextView>(R.id.offerTv).text = "+" + Util.formatFen2Yuan(data.rechargeBillBean?.discountAmt)
            } else {
                (findViewById<LinearLayout>(R.id.offerLayout)).visibility = View.GONE
            }
            // Maps orderStatus codes "1" to "4" to their labels and shows an empty label for
            // anything else. Code "3" also gives both the status and the amount the same fixed
            // color before its label is returned.
            findViewById<TextView>(R.id.payStatusTv).text = when (data.rechargeBillBean?.orderStatus) {
                "1" -> "处理中"
                "2" -> "充值成功"
                "3" -> {
                    findViewById<TextView>(R.id.payStatusTv).setTextColor(Color.parseColor("#EE4035"))
                    findViewById<TextView>(R.id.amtTv).setTextColor(Color.parseColor("#EE4035"))
                    "充值失败"
                }
                "4" -> "已退款"
                else -> ""
            }
            findViewById<TextView>(R.id.fullNameTv).text = data.rechargeBillBean?.fullName
            findViewById<TextView>(R.id.payTimeTv).text = data.rechargeBillBean?.orderTime
            findViewById<TextView>(R.id.orderIdTv).text = data.rechargeBillBean?.orderId
            findViewById<TextView>(R.id.orderTypeTv).text = data.rechargeBillBean?.rechargePayString ?: null
        }

    }
}
