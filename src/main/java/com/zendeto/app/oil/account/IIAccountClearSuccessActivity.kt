/*
 * Shows the screen confirming that the II account was closed, and records the new status in user
 * preferences as soon as the screen is created.
 */
package com.zendeto.app.oil.account

import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.sharedpreferences.SpManager

/**
 * 类说明：II账户销户成功
 */
class IIAccountClearSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iiaccount_clear_success)
        setCommTitle("销户成功")
        // This runs in onCreate, so the stored status changes even if the user never taps the
        // button.
        SpManager.getInstance().userPreferences.realNameStatus = "3"
    }

    /**
     * Asks removeActivity to drop each of the three earlier closing screens by simple class name,
     * then finishes this one.
     */
    fun okBtnClick(view: View) {
        removeActivity("IIAccountClearActivity")
        removeActivity("IIAccountClearDescriptionActivity")
        removeActivity("IIAccountClearingActivity")
        finish()
    }
}
