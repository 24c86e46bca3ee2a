/*
 * Displays a fixed layout with a set title, and onCreate does nothing beyond setting the content
 * view and title.
 */
package com.zendeto.app.oil.pay

import android.os.Bundle

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

class OpenAccountingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_accounting)
        setCommTitle("资料认证")
    }
}
