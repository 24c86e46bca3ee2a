/*
 * Handles the settings screen, where each public method taking a View opens one destination screen
 * or dialog. onResume refreshes a red-dot badge from FingerprintsUtil. The fingerprint entry is
 * gated on the stored pay-password flag. commit runs the logout sequence, which tears down
 * activities, the WebSocket and the stored password before returning to login.
 */
package com.zendeto.app.oil.personal.about

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.personal.payway.PayWayActivity
import com.zendeto.app.oil.personal.safe.AccountSafeActivity
import com.zendeto.app.oil.personal.safe.FingerprintLockActivity
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
import com.zendeto.app.oil.websocket.WebSocketTool
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.sharedpreferences.SpManager
import android.content.Intent

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setCommTitle("设置")
    }

    /**
     * Runs on every return to this screen, not only on creation, so the badge reflects any change
     * made on the fingerprint or security screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        if (FingerprintsUtil.isShowRedPoint(this)) {
            findViewById<ImageView>(R.id.redDotIv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.redDotIv).visibility = View.GONE
        }
    }

    fun pwd(view: View) {
        startActivity(AccountSafeActivity::class.java)
    }

    fun fingerprintUnlock(view: View) {
        val preferences = SpManager.getInstance().userPreferences
        // Only the exact string "1" counts as having a pay password; any other value, including
        // null, leads to the prompt that offers SetPayPwdActivity instead.
        if (preferences.hasPayPwd == "1") {
            startActivity(FingerprintLockActivity::class.java)
        } else {
            dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消", { dialog, which -> dialog.dismiss() }, "确定", { dialog, which ->
                dialog.dismiss()
                startActivity(SetPayPwdActivity::class.java)
            })
        }
    }

    fun repayType(view: View) {
        startActivity(Intent(this, PayWayActivity::class.java))
    }

    fun appVersion(view: View) {
        startActivity(Intent(this, AboutAppActivity::class.java))
    }

    fun commonProblem(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://app.example/faq.html")
    }

    fun feedback(view: View) {
        startActivity(Intent(this, FeedBackActivity::class.java))
    }

    fun commit(view: View) {
        dialogHelper.alert("温馨提示", "是否要退出当前登录？", "取消", { dialog, which -> dialog.dismiss() }, "确定", { dialog, which ->
            dialog.dismiss()
            // After confirmation the steps run in order: an existing login screen is removed by
            // name before a new one is started, the home screen is removed, the WebSocket is
            // stopped and the saved password cleared, and finally this screen closes.
            removeActivity("AppLoginActivity")
            startActivity(AppLoginActivity::class.java)
            removeActivity("HomeFragmentActivity")
            WebSocketTool.wsStop(OilApplication.instance?.applicationContext)
            SpManager.getInstance().userPreferences.clearPWD()
            finish()
        })

    }


}
