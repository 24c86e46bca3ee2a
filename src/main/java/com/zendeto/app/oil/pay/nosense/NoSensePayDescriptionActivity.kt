/*
 * Screen for turning on no-sense pay. It shows an auto-playing two-image banner and an agreement
 * checkbox that starts out ticked. When the user presses commit, the code first checks that the
 * box is ticked. It then checks the stored pay-password flag. If no password is set, a dialog
 * points the user to password setup. Otherwise the user goes on to the car-number screen.
 */
package com.zendeto.app.oil.pay.nosense

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.car.AddCarNumActivity
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.GlideImageLoader
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.sharedpreferences.SpManager
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

class NoSensePayDescriptionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_sense_pay_description)
        setCommTitle("开通无感支付")
        // Ticked by default, so commit passes the agreement check unless the user unticks the box.
        findViewById<CheckBox>(R.id.checkbox).isChecked = true
        initBanner()
    }

    fun commit(view: View) {
        if (findViewById<CheckBox>(R.id.checkbox).isChecked) {
            val userPreferences = SpManager.getInstance().userPreferences
            // This flag is written by UserInfoHelper.saveUserInfo from the bean's
            // payPassWordStatus.
            if (!userPreferences.isHasPayPwd) {
                getDialogHelper().alert("温馨提示", "您未设置支付密码，请先设置支付密码", "取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Cancel closes this whole screen, not just the dialog.
                    finish()
                }, "确定", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    // Confirm opens password setup but keeps this screen open, so after returning
                    // the user must press commit again.
                    startActivity(SetPayPwdActivity::class.java)
                })
                // Stops here so the car-number screen is never reached without a pay password.
                return
            }
            val intent = Intent(this, AddCarNumActivity::class.java)
            intent.putExtra("isFirst",true)
            intent.putExtra("type","")
            startActivity(intent)
            // Finishing removes this screen from the back stack, so going back from the car-number
            // screen skips it.
            finish()
        } else {
            toastShort("请阅读并勾选服务协议才能开通")
        }
    }

    // Opens the service agreement page
    fun serviceText(view: View) {
        H5WebActivity.startH5WebActivity(this, "https://service.example/debit.html")
    }

    /**
     * The banner is looked up again for each setting, and start() is called only after all
     * settings are applied.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.banner).setBannerStyle(1)
        findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        findViewById<Banner>(R.id.banner).setImages(listOf(R.mipmap.noninductive_banner_1, R.mipmap.noninductive_banner_2))
        findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
        findViewById<Banner>(R.id.banner).isAutoPlay(true)
        // 5000 ms, so each slide stays for five seconds.
        findViewById<Banner>(R.id.banner).setDelayTime(5000)
        findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
        // The listener is empty, so tapping a slide does nothing.
        findViewById<Banner>(R.id.banner).setOnBannerListener(OnBannerListener { })
        findViewById<Banner>(R.id.banner).start()
    }
}
