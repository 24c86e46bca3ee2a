/*
 * Shows the account number from the "EAcNo" intent extra and the stored user name, then opens the
 * verification screen when the button is tapped.
 */
package com.zendeto.app.oil.account

import android.os.Bundle
import com.zendeto.app.oil.R
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_iiaccount_clear_description.*

/**
 * 标    题：销户-说明页面
 * 流    程：销户（1.阅读销户说明  2.点击按钮进入销户验证页面）
 */
class IIAccountClearDescriptionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iiaccount_clear_description)
        setCommTitle("销户")
        // If the extra is missing, getStringExtra returns null and the text view shows nothing.
        val eAcNo = intent.getStringExtra("EAcNo")
        accountNumTv.text = eAcNo
        val userPreferences = SpManager.getInstance().userPreferences
        realNameTv.text = userPreferences.userName
        // This screen is not finished, so going back from verification returns here.
        clearIIAccountBtn.setOnClickListener {
            startActivity(IIAccountClearActivity::class.java)
        }
    }
}
