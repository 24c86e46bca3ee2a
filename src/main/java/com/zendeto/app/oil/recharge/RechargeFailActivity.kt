/*
 * Payment failure screen. It shows the "code" and "message" Intent extras in two text views, and
 * replaces the description text when the "flag" extra is 1. commit finishes this screen and
 * removes every tracked activity except the one named HomeFragmentActivity.
 */
package com.zendeto.app.oil.recharge

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

class RechargeFailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_fail)
        setCommTitle("支付失败")

        // The "code" extra is shown in codeTv and the "message" extra in messageTv. A missing
        // extra is null, and the view then shows empty text.
        val message = intent.getStringExtra("code")
        val errorCode = intent.getStringExtra("message")
        // A missing "flag" gives 0, which keeps the layout's own description.
        val flag = intent.getIntExtra("flag",0)

        val messageTv : TextView = findViewById(R.id.codeTv)
        messageTv.text = message

        val errorCodeTv : TextView = findViewById(R.id.messageTv)
        errorCodeTv.text = errorCode

        if (flag == 1) {
            val desTv: TextView = findViewById(R.id.tv_des)
            desTv.text = "支付失败！"
        }
    }

    fun commit(view: View) {
        finish()
        removeAllActivityExclude("HomeFragmentActivity")
    }
}
