/*
 * Shows a success screen whose title, text and button action all follow the type extra read in
 * onCreate, so click relies on onCreate having set it first.
 */
package com.zendeto.app.oil.bill

import android.os.Bundle
import android.view.View

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.pay.nosense.NoSensePayCarListActivity
import com.zendeto.app.oil.websocket.WebSocketTool
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_success.*

/**
 * 成功提示界面
 */
class SuccessActivity : BaseActivity() {

    // 类型 1：变更手机号  其他：开通成功
    private var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)

        type = intent.getStringExtra("type")
        val userPreferences = SpManager.getInstance().getUserPreferences()
        val loginId = userPreferences.loginId

        // Only type "1" shows tvMessage and fills tvPhone with the login id passed through
        // Util.hintPhone; any other value, including an empty one, keeps the layout's default text
        // under the other title.
        if (type == "1") {
            setCommTitle("变更手机号")
            tvDes.text = "变更成功！"
            tvMessage.visibility = View.VISIBLE
            tvPhone.text = "登录手机号已变更为${Util.hintPhone(loginId)}"
        } else {
            setCommTitle("开通成功")
        }
    }

    fun click(view: View) {
        // For the phone change, the login screen is removed by name and started again, and the
        // websocket is stopped before this screen finishes.
        if (type == "1") {
            removeActivity("AppLoginActivity")
            startActivity(AppLoginActivity::class.java)
            WebSocketTool.wsStop(OilApplication.getInstance()?.applicationContext)
            finish()
        } else {
            startActivity(NoSensePayCarListActivity::class.java)
            finish()
        }
    }

}
