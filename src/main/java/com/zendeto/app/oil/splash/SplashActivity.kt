/*
 * Drives the launch screen: when isFirst() is true and phone and storage permissions are granted,
 * it fetches a splash advert, shows and caches it, stores the device serial, makes sure
 * certificate values exist, then waits before leaving; otherwise it opens WelcomeActivity. Control
 * runs setAdImg, verifyInitSplash, initSplash, then either straight to clickAd and delay2Main or
 * through BskitsTool.requestCert, whose bskitsDel callbacks do the same or offer a retry. The
 * advert response sets clickUrl and delayMillis before delay2Main reads them. Every exit goes
 * through toMain, which picks home or login from the stored credentials.
 */
package com.zendeto.app.oil.splash

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespAdv
import com.zendeto.app.oil.data.req.ReqAdvBean
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.welcome.WelcomeActivity
import com.zendeto.bskits.Bskits
import com.zendeto.bskits.BskitsTool
import com.zendeto.bskits.DefaultBskitsDel
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlin.text.Charsets
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SplashActivity : BaseActivity() {
    private val logger: Logger = LoggerFactory.getLogger(this@SplashActivity.javaClass)
    /**
     * Set from the advert response; while empty, taps on the advert image are ignored.
     */
    private var clickUrl = ""
    /**
     * Stays 500 when no usable advert arrives, so delay2Main takes the short handler path instead
     * of the countdown.
     */
    private var delayMillis: Long = 500
    /**
     * Created only by delay2Main when the wait is at least 1000 ms.
     */
    private var timeCount: TimeCount? = null
    /**
     * Kept as a field so clickAd can remove the same instance from mainHandler before it fires.
     */
    val runnable: Runnable = Runnable { toMain() }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One object serves as both callbacks of BskitsTool.requestCert: success continues exactly as
     * initSplash does when no certificate is needed, and failure opens the retry dialog with type
     * 2, which repeats the request.
     */
    private var      bskitsDel = object :DefaultBskitsDel() {
        override fun excSuccess() {
            this@SplashActivity.clickAd()
            this@SplashActivity.delay2Main()
        }

        override fun excFail() {
            this@SplashActivity.tryAgainDialog(2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (getActionBar() != null) {
            getActionBar()!!.hide()
        }
        Util.setStatusBarMode(this, true, R.color.transparent)
        val userPreferences = SpManager.getInstance().userPreferences
        if (userPreferences.isFirst()) {
            // If permissions are not yet granted here, setAdImg runs from
            // onRequestPermissionsResult once all requested permissions are granted.
            if (PermissionUtils.verifyReadPhoneAndStoragePermissions(this)) {
                this.setAdImg()
            }
        } else {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        }
    }

    protected override fun onDestroy() {
        if (this.timeCount != null) {
            timeCount!!.destroyTimerNoFinish()
        }
        super.onDestroy()
    }

    /**
     * The listener is attached only after initSplash or a successful certificate request, so taps
     * while loading do nothing.
     */
    private fun clickAd() {
        findViewById<ImageView>(R.id.adIv).setOnClickListener { view ->
            if (!TextUtils.isEmpty(this@SplashActivity.clickUrl)) {
                // Removing the pending runnable stops the handler path from calling toMain a
                // second time.
                mainHandler.removeCallbacks(this@SplashActivity.runnable)
                this@SplashActivity.toMain()
                H5WebActivity.startTaskH5WebActivity(
                    OilApplication.getInstance()?.getApplicationContext()!!, this@SplashActivity.clickUrl
                )
            }
        }
    }

    // Downloads the ad image as a file and remembers its path and click url once it is stored.
    fun splashImgCache(clickUrl: String, targetUrl: String) {
        // Only a non-empty downloaded file is recorded, with its path and click url stored
        // together; a failed load clears the stored image data.
        val target = object : SimpleTarget<File>() {

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                if (resource.exists() && resource.length() > 0) {
                    SpManager.getInstance().phonePreferences.setSplashAdImg(resource.path)
                    SpManager.getInstance().phonePreferences.setSplashAdImgClickUrl(clickUrl)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                SpManager.getInstance().phonePreferences.clearImgCache()
            }
        }
        // The application context ties this download to the application's lifecycle, so it can
        // complete after the splash activity finishes.
        Glide.with(OilApplication.getInstance()?.getApplicationContext()!!).asFile().load(targetUrl).into(target)
    }

    private fun setAdImg() {
        // Both the success and error branches end in verifyInitSplash, so the splash continues
        // whether or not an advert is available.
        RetrofitClientProxy.getInstance().reqAdv(ReqAdvBean("1"), object :WebDataSubscriber<RespAdv>(){
            override fun onSuccess(t: ResponseBean?, w: RespAdv?) {
                // A null body or null adsenser list goes straight to verifyInitSplash without
                // clearing the cached image, unlike an empty list or a blank image url.
                if (w != null) {
                    val adsenser = w.adsenser
                    if (adsenser != null) {
                        if (!adsenser.isEmpty()) {
                            if (!TextUtils.isEmpty(adsenser[0].android_big_thumb)){

                                // Only the first advert entry is used; the file cache is written
                                // asynchronously while the image below is shown straight from the
                                // url.
                                splashImgCache(adsenser[0].herf, adsenser[0].android_big_thumb)
                                SpManager.getInstance().phonePreferences.setSplashAdImgTime(w.disDuration)
                                // The click url comes from this response, matching the ad shown.
                                clickUrl = adsenser[0].herf
                                // The delay is read back after storing disDuration: a value
                                // converting to 5000 gives a 5 s countdown, while a conversion
                                // that throws keeps 3000.
                                var delayTime: Long = 3000
                                try {
                                    delayTime = SpManager.getInstance().phonePreferences.splashAdImgTime.toLong()
                                } catch (e: Exception) {
                                }

                                delayMillis = delayTime
                                // Bound to the activity, so this display load follows the
                                // activity's lifecycle, unlike the file download.
                                Glide.with(this@SplashActivity).load(adsenser[0].android_big_thumb)
                                    .into(findViewById<ImageView>(R.id.adIv))
                            }else{
                                SpManager.getInstance().phonePreferences.clearImgCache()
                            }
                        }else{
                            SpManager.getInstance().phonePreferences.clearImgCache()
                        }
                    }
                }
                verifyInitSplash()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                SpManager.getInstance().phonePreferences.clearImgCache()
                verifyInitSplash()
            }

        })
    }

    private fun verifyInitSplash() {
        // If the permission check fails here, the serial and certificate steps do not run.
        if (PermissionUtils.verifyReadPhoneAndStoragePermissions(this)) {
            this.initSplash()
        }
    }

    private fun initSplash() {
        OilApplication.getInstance()?.initCachePth()
        val data = Bskits.getInstance(this).BSGetSN()
        // The serial bytes are decoded as UTF-8; when null, any serial stored earlier stays and is
        // what the certificate request reads.
        if (data != null) {
            val pf = String(data, Charsets.UTF_8)
            SpManager.getInstance().phonePreferences.setPhoneSn(pf)
        } else {
            logger.error("phoneSn init fail !")
        }

        // With a certificate request, clickAd and delay2Main run only from bskitsDel.excSuccess.
        if (this.requestCert()) {
            val phoneSn = SpManager.getInstance().phonePreferences.phoneSn
            BskitsTool.requestCert(phoneSn,bskitsDel,bskitsDel)
        } else {
            this.clickAd()
            this.delay2Main()
        }
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var onSuccess = true
        // Only results for the request verifyReadPhoneAndStoragePermissions makes are handled.
        if (requestCode == PermissionUtils.READ_PHONE_STATE_STORAGE_REQUEST_CODE) {
            // Granted results are 0 and denied ones negative, so only an all-granted array sums to
            // 0; results [0, -1] sum to -1 and lead to the exit dialog. An empty array also sums
            // to 0.
            var sum = 0
            for (grantResult in grantResults) {
                sum += grantResult
            }
            if (sum == 0) {
                this.setAdImg()
            } else {
                onSuccess = false
            }
            if (!onSuccess) {
                this.toastLong("权限被拒绝，不能继续")
                // Confirming ends the process with System.exit(0); the second button has no label
                // or listener.
                getDialogHelper().alert(
                    "",
                    "权限被拒绝，不能继续",
                    "确定",
                    { dialog, which ->
                        dialog.dismiss()
                        System.exit(0)
                    },
                    "",
                    null
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed so the splash is left only through toMain or an exit.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * type picks the retry action: 2 repeats the certificate request with the stored serial, 1 or
     * any other value only dismisses.
     */
    private fun tryAgainDialog(type: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("")
        builder.setMessage("网络连接不稳定，是否重试一次？")
        // The negative button retries here, and the positive one exits the process.
        builder.setNegativeButton("确定"){ dialog, which ->
            dialog!!.dismiss()
            when (type) {
                1 -> {
                }
                2 -> BskitsTool.requestCert(SpManager.getInstance().phonePreferences.phoneSn,bskitsDel,bskitsDel)
            }
        }.setPositiveButton(
            "取消"
        ) { dialog, which ->
            dialog.dismiss()
            System.exit(0)
        }
        // Consume the back key so the dialog can only be left through its buttons.
        builder.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // A certificate request is needed when any of the stored certificate values is missing.
    private fun requestCert(): Boolean {
        // Returns at the first empty value; false only when all three are non-empty.
        var needRequest = TextUtils.isEmpty(SpManager.getInstance().phonePreferences.platformCertCrs)
        if (needRequest){
            return true
        } else {
            needRequest = TextUtils.isEmpty(SpManager.getInstance().phonePreferences.basePK)
            if (needRequest) {
                return true
            } else {
                needRequest = TextUtils.isEmpty(SpManager.getInstance().phonePreferences.baseSK)

                if (needRequest) {
                    return true
                }
            }
        }
        return false
    }

    private fun delay2Main() {
        // Waits of at least 1000 ms show a countdown that doubles as a skip button, starting at 3s
        // for 3000; shorter waits hide it and use the handler.
        if (this.delayMillis >= 1000) {
            findViewById<TextView>(R.id.timeTv).setText((this.delayMillis / 1000).toString() + "s")
            findViewById<LinearLayout>(R.id.timeLayout).visibility=(View.VISIBLE)
            // Stops any earlier countdown so two timers cannot both reach toMain.
            if (this.timeCount != null) {
                timeCount!!.destroyTimerNoFinish()
            }

            // Adding 300 ms lets integer division in onTick show the full count at first, e.g.
            // 3300 gives 3s where a value just under 3000 would give 2s.
            this.timeCount = object : TimeCount(this.delayMillis + 300, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.timeTv).setText((millisUntilFinished / 1000).toString() + "s")
                }

                override fun onFinish() {
                    findViewById<LinearLayout>(R.id.timeLayout).let {
                        it?.visibility = View.GONE
                    }

                    this@SplashActivity.toMain()
                }
            }
            timeCount!!.start()

            findViewById<LinearLayout>(R.id.timeLayout).setOnClickListener {view->
                timeCount?.destroyTimerNoFinish()
                this@SplashActivity.toMain()
            }
        } else {
            findViewById<LinearLayout>(R.id.timeLayout).visibility=View.GONE
            // With the default 500 ms the splash leaves half a second after loading unless the
            // advert is tapped first.
            mainHandler.postDelayed(this.runnable, this.delayMillis)
        }

    }

    private fun toMain() {
        val userPreferences = SpManager.getInstance().userPreferences
        // Both a login id and a token must be non-empty to go to home.
        if (!TextUtils.isEmpty(userPreferences.loginId)  && !TextUtils.isEmpty(userPreferences.userToken)) {
                HomeFragmentActivity.startLauncherHome(application)
                finish()

        } else {
            // The login screen is started as a new task, and the splash finishes in both branches.
            removeActivity("AppLoginActivity")
            val loginIntent = Intent(this, AppLoginActivity::class.java)
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(loginIntent)
            finish()
        }
    }
}
