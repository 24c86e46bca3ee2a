/*
 * Shows the screen for an II account closure that is still under review; it has no logic beyond
 * layout and title.
 */
package com.zendeto.app.oil.account

import android.os.Bundle

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

/**
 * 类说明：II账户销户进行中
 */
class IIAccountClearingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iiaccount_clearing)
        setCommTitle("销户审核中")
    }
}
