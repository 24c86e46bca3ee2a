/*
 * Shows a static locked-code notice under the same title, opened when activation fails with error
 * code "1051".
 */
package com.zendeto.app.oil.pay

import android.os.Bundle
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity

/**
 * Description: <激活码锁定提示页面>
 */
class ActivationCodeLockingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_code_locking)
        setCommTitle("激活码")
    }
}
