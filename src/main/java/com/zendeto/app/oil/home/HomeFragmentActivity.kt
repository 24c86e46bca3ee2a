/*
 * Hosts the app's main screen, a three-page ViewPager kept in step with a bottom navigation bar,
 * and runs the start-up work once the layout is set. onCreate kicks off three network calls: one
 * fetches values that are decrypted and stored in preferences, one checks for an app update, and
 * one loads the user profile. It also opens the web socket and adjusts the saved fingerprint
 * status. A bill message passed in the launch intent is kept in a field until onResume
 * rebroadcasts it. The update path stores its URL in downloadUrl, which the permission and
 * activity-result callbacks reuse to start DownloadService once install permission is granted.
 */
package com.zendeto.app.oil.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Toast

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.FingerprintLockBean
import com.zendeto.app.oil.data.rec.RecUpdateBean
import com.zendeto.app.oil.data.rec.RespELGenBean
import com.zendeto.app.oil.data.rec.RespUserInfoBean
import com.zendeto.app.oil.data.req.ReqELGenBean
import com.zendeto.app.oil.data.req.ReqUpdateBean
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.download.DownloadService
import com.zendeto.app.oil.navigation.NavigationFragment
import com.zendeto.app.oil.personal.PersonalFragment
import com.zendeto.app.oil.personal.UserInfoHelper
import com.zendeto.app.oil.personal.safe.ModifyPwdActivity
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.app.oil.websocket.WebSocketTool
import com.zendeto.bskits.Bskits
import com.zendeto.framework.app.base.BaseFragmentActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.content.FwContext
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

import kotlinx.android.synthetic.main.fragment_home.*

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HomeFragmentActivity : BaseFragmentActivity(), ViewPager.OnPageChangeListener {

    private val log: Logger = LoggerFactory.getLogger(HomeFragmentActivity::class.java)
    /**
     * Order matters: list positions 0, 1 and 2 match the navigation item ids handled in
     * onPageSelected and in the listener in initView.
     */
    private val fragments: List<Fragment> = mutableListOf<Fragment>().apply {
        this.add(HomeFragment())
        this.add(NavigationFragment())
        this.add(PersonalFragment())
    }

    /**
     * While true, dispatchTouchEvent swallows every touch, so the page underneath cannot be
     * operated.
     */
    private var isAppUpdate = false
    private var isForeground = false
    /**
     * Set by checkWifi and read later by onRequestPermissionsResult and onActivityResult, which
     * have no URL of their own.
     */
    private var downloadUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so an instance the base class already tracks under this
        // name is removed before this one registers.
        var activityCount = containsActivity("HomeFragmentActivity")
        if (activityCount > 0) {
            removeActivity("HomeFragmentActivity")
        }

        super.onCreate(savedInstanceState)
        if (getActionBar() != null) {
            actionBar!!.hide()
        }
        Util.setStatusBarMode(this, true, R.color.white)

        val bundle = intent.extras
        val from: Int? = bundle?.getInt("from")
        // The bill message is only stored here; onResume decides whether to broadcast it.
        val msgBean = intent.getSerializableExtra("data")
        if (msgBean is PushBillMsgBean) {
            pushBillMsgBean = msgBean
        }
        setContentView(R.layout.fragment_home)
        initView()

        // All three requests are asynchronous; their callbacks may arrive in any order after
        // onCreate returns.
        reqELGenRandomNum()
        checkAppUpdate()
        WebSocketTool.wsConnect(this.applicationContext)
        var userId = SpManager.getInstance().getUserPreferences().getCustomerId()
        var userFingerprintsStatus = FingerprintsUtil.getUserFingerprintsStatus(userId)
        // The change-device alert shows only when no status is saved for this customer, the
        // change-device status is "2" and the bio type is "2". Acknowledging it sets the status
        // back to "1" and saves a fresh lock bean with false, so the alert does not come back on
        // the next start.
        if (userFingerprintsStatus == null && SpManager.getInstance().getUserPreferences().getChangeDevStatus() == "2" && SpManager.getInstance().getUserPreferences().getBioType() == "2") {
            dialogHelper.alert("温馨提示", "系统检测到您更换设备，为保护您的账户安全，已关闭您的指纹支付功能!", "",null,"知道了", DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> dialog?.dismiss()
                SpManager.getInstance().getUserPreferences().setChangeDevStatus("1")
                var userId = SpManager.getInstance().getUserPreferences().getCustomerId()
                FingerprintsUtil.saveUserFingerprintsStatus(FingerprintLockBean(userId),false)
            })
        }
        // A saved status with bio type "1" gets its lock flag forced to "1" and is written back.
        if(userFingerprintsStatus!=null&& SpManager.getInstance().getUserPreferences().getBioType() == "1") {
            userFingerprintsStatus.fingerprintLock = "1"
            FingerprintsUtil.saveUserFingerprintsStatus(userFingerprintsStatus)
        }
        userInfo()
    }

    /**
     * Offers the pay-password setup screen; the negative button only closes the dialog.
     */
    fun showDialog() {
        dialogHelper.alert("温馨提示", "您还未设置支付密码是否前往设置？", "取消", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->

            dialog.dismiss()

        }, "确定", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->

            dialog.dismiss()
            startActivity(SetPayPwdActivity::class.java)

        })
    }

    /**
     * The network dialog is dismissed on both success and error, so it cannot stay on screen after
     * the call ends.
     */
    private fun userInfo() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(SpManager.getInstance().userPreferences.customerId), object : WebDataSubscriber<RespUserInfoBean>() {
            override fun onSuccess(t: ResponseBean?, tag: RespUserInfoBean?) {
                dismissNetworkDialog()
                UserInfoHelper.saveUserInfo(tag);
                // Only a defaultPwd of "2" prompts for a password change. A null tag or any other
                // value just saves the info and shows nothing.
                when (tag?.defaultPwd) {
                    "2" -> dialogHelper.alert("温馨提示", "系统检测到您账户密码为原始密码，为保护您的账户安全，请前往修改密码!", "跳过", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() },
                            "修改密码", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        startActivity(ModifyPwdActivity::class.java)

                    })
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }

        })
    }

    /*--------------------------------- 每次启动app主动请求获取随机数 --------------------------------*/
    private fun reqELGenRandomNum() {
        // Sends the login id and the phone serial. On success both response fields are decoded
        // independently; errors are ignored.
        RetrofitClientProxy.getInstance().reqELGenRandomNum(ReqELGenBean(SpManager.getInstance().userPreferences.loginId, SpManager.getInstance().phonePreferences.phoneSn), object : WebDataSubscriber<RespELGenBean>() {
            override fun onSuccess(t: ResponseBean?, w: RespELGenBean?) {
                parseRandom(w)
                parsePk(w)
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
            }
        })
    }

    /**
     * A missing random field leaves the stored value untouched. Otherwise backslashes are
     * stripped, the bytes are decrypted into a 1024-byte buffer with the stored base key, and a
     * return code of 0 counts as success.
     */
    private fun parseRandom(w: RespELGenBean?) {
        if (!TextUtils.isEmpty(w?.random)) {
            var byte = ByteArray(1024)
            val bskpData = w?.random?.replace("\\", "")?.toByteArray()
            // The buffer is read up to its first zero byte, so a result filling all 1024 bytes
            // gives an empty string and nothing is stored.
            if (Bskits.getInstance(OilApplication.getInstance()).BSSKDecrypt(byte, bskpData, SpManager.getInstance().phonePreferences.baseSK.toByteArray()) == 0) {
                val randomNum = asciiByteArray2String1(byte)
                //解密结果进行base64解码
                if (!TextUtils.isEmpty(randomNum)) {
                    try {
                        // If Base64 decoding throws, the exception is caught and the previous
                        // stored value stays in place.
                        var decode = Base64.decode(randomNum, Base64.DEFAULT)
                        var str = String(decode, Charsets.UTF_8)
                        SpManager.getInstance().getUserPreferences().setELGenRandomNum(str)
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        }
    }

    /**
     * Same pipeline as parseRandom, but applied to the elgpk field, with the result saved through
     * setELGenPk.
     */
    private fun parsePk(w: RespELGenBean?) {
        if (!TextUtils.isEmpty(w?.elgpk)) {
            var byte = ByteArray(1024)
            val bskpData = w?.elgpk?.replace("\\", "")?.toByteArray()
            if (Bskits.getInstance(OilApplication.getInstance()).BSSKDecrypt(byte, bskpData, SpManager.getInstance().phonePreferences.baseSK.toByteArray()) == 0) {
                val randomNum = asciiByteArray2String1(byte)
                //解密结果进行base64解码
                if (!TextUtils.isEmpty(randomNum)) {
                    try {
                        var decode = Base64.decode(randomNum, Base64.DEFAULT)
                        var str = String(decode, Charsets.UTF_8)
                        SpManager.getInstance().getUserPreferences().setELGenPk(str)
                    } catch (e: java.lang.Exception) {
                    }
                }
                // Logs the decrypted string before Base64 decoding, whether or not decoding
                // succeeded.
                Log.d("randomNum", randomNum)
            }
        }
    }

    // 取到第一个 0 字节之前的内容；没有 0 字节时返回空串
    private fun asciiByteArray2String1(v: ByteArray): String {
        // Each byte is widened straight to a char, so only single-byte values survive unchanged.
        var sb = StringBuffer()
        val charArray = CharArray(v.size)
        var length = 0
        for (index in v.indices) {
            if (v[index].toInt() != 0) {
                // 将每个字节直接赋值到字符
                charArray[index] = v[index].toChar()
            } else {
                // The index of the first zero byte becomes the length: bytes 0x41, 0x42, 0x00 give
                // length 2 and the result "AB".
                length = index
                break
            }
        }
        return sb.append(charArray, 0, length).toString()
    }

    //isAppUpdate 时拦截触摸事件  不让操作主页面ui
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (isAppUpdate) true else super.dispatchTouchEvent(ev)
    }

    /*--------------------------------------  websocket 账单推送  -----------------------------------**/
    private var pushBillMsgBean: PushBillMsgBean? = null  //是否有后台推送过来的账单数据
    /**
     * isForeground is set before super.onResume and cleared in onPause, so it is true only between
     * those two callbacks.
     */
    override fun onResume() {
        isForeground = true
        super.onResume()
        if (pushBillMsgBean != null) {
            // For codes C00, C11, 00, W001 and 09 nothing happens and the message stays in the
            // field. Any other code is broadcast once and the field is cleared so later resumes do
            // not resend it.
            when (pushBillMsgBean?.CODE) {
                "C00", "C11" -> {

                }
                "00" -> {
                }
                "W001" -> {

                }
                "09" -> {

                }
                else -> {
                    var intent = Intent()
                    intent.putExtra("data", pushBillMsgBean)
                    pushBillMsgBean = null
                    intent.action = "mpos.websocket.action.receive"
                    // Setting the package limits delivery to receivers inside this app.
                    intent.setPackage(packageName)
                    sendBroadcast(intent)
                }
            }
        }
    }

    /*---------------- 检测app版本更新 --------------------*/
    private fun checkAppUpdate() {
        // Only errCode "0000" is acted on. A serverVersion that will not parse as an integer ends
        // the check silently.
        RetrofitClientProxy.getInstance().requestAppUpdate(ReqUpdateBean(), object : WebDataSubscriber<RecUpdateBean>() {
            override fun onSuccess(t: ResponseBean, repUpdateBean: RecUpdateBean) {
                if ("0000" == repUpdateBean.errCode) {
                    var serverVersion: Int
                    var localVersion: Int
                    try {
                        serverVersion = Integer.parseInt(repUpdateBean.serverVersion)
                        localVersion = FwContext.getInstance().getVersionCode()
                    } catch (e: Exception) {
                        return
                    }
                    // An update is offered only when the server version is strictly higher, for
                    // example local 12 and server 13. Equal versions show nothing.
                    if (localVersion >= serverVersion) {

                    } else {
                        // ifMust "2" gives a dialog with no negative button; "1" adds a skip
                        // button. Any other value shows no dialog even when a newer version
                        // exists.
                        if ("2" == repUpdateBean?.ifMust) {   //强制升级
                            dialogHelper.alert("版本检查", "${repUpdateBean?.txt}" + "\n" + "${repUpdateBean.updateTime}", null, null, "更新版本", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                // 检测是否是wifi状态
                                              checkWifi(2, repUpdateBean.url)
                            }, false)
                        } else if ("1" == repUpdateBean?.ifMust)    //非强制
                            dialogHelper.alert("版本检查", repUpdateBean.txt, "暂不更新", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                            }, "现在更新", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                // 检测是否是wifi状态
                                checkWifi(1, repUpdateBean.url)
                            }, false)
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable) {
            }
        })
    }

    /**
     * ant is 2 on the forced-update path and 1 on the optional one. It decides only what the
     * negative button does: exit the process, or just close the dialog.
     */
    fun checkWifi(ant: Int, url: String) {
        downloadUrl = url
        // When Util.isWifiConnected returns 1, a confirmation dialog stands between the user and
        // the download. Any other value goes straight to the install-permission check.
        if (Util.isWifiConnected(OilApplication.getInstance()) ==1) {
            if(ant==2)
                dialogHelper.alert("网络提示", "当前网络环境非WIFI状态，是否继续下载？", "退出应用", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    System.exit(0)
                }, "现在更新", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // If verifyInstallPackages returns false, the download is left to
                    // onRequestPermissionsResult, which reads downloadUrl set above.
                    if (PermissionUtils.verifyInstallPackages(this@HomeFragmentActivity))
                        DownloadService.startDownloadService(OilApplication.getInstance(), url)
                }, false)
            else
                dialogHelper.alert("网络提示", "当前网络环境非WIFI状态，是否继续下载？", "暂不更新", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }, "现在更新", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    if (PermissionUtils.verifyInstallPackages(this@HomeFragmentActivity))
                        DownloadService.startDownloadService(OilApplication.getInstance(), url)
                }, false)
        } else if(PermissionUtils.verifyInstallPackages(this)){
            DownloadService.startDownloadService(OilApplication.getInstance(),url)
        }
    }

    /**
     * Granted results are 0 and denied ones are -1 in Android, so a sum of 0 means every
     * permission was granted. Results of 0 and -1 sum to -1 and lead to the settings prompt. An
     * empty results array also sums to 0 and starts the download.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionUtils.REQUEST_INSTALL_PACKAGES_REQUEST_CODE) {
            var total = 0;
            for (grantResult in grantResults) total += grantResult
            when (total) {
                0 -> DownloadService.startDownloadService(OilApplication.getInstance(), downloadUrl)
                else -> dialogHelper.alert("授权提醒", "需要给加油站打开未知来源权限，请开启该权限", "取消", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    System.exit(0)
                }, "设置", DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // API 26 and later use a per-app unknown-sources settings screen, whose result
                    // comes back through request code 1221. Older versions start the download
                    // directly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        val uri = Uri.parse("package:" + packageName)
                        val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                        startActivityForResult(intent, 1221)
                    } else {
                        DownloadService.startDownloadService(OilApplication.getInstance(), downloadUrl)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again because returning from settings does not mean the user
        // turned it on.
        if (requestCode == 1221 && PermissionUtils.verifyInstallPackages(this)) {
            DownloadService.startDownloadService(OilApplication.getInstance(), downloadUrl)
        }
    }

    override fun onPause() {
        isForeground = false
        super.onPause()

    }

    /**
     * Time of the last back press that showed the exit toast. A value of 0 makes the first press
     * always show it.
     */
    private var mExitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // With a first press at time t, a second press at t+1500 ms kills the process. A
                // press at t+2500 ms shows the toast again and restarts the window. The back key
                // is always consumed, so the activity is never finished the normal way.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    mExitTime = System.currentTimeMillis()
                } else {
                    Process.killProcess(Process.myPid())
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * NEW_TASK is required when starting an activity from a non-Activity context; both Context
         * variants add it.
         */
        fun startLauncherHome(context: Context) {
            var intent = Intent(context, HomeFragmentActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.action = Intent.ACTION_MAIN
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Same as the variant above, but forwards the bundle as extras so onCreate can read keys
         * such as data.
         */
        fun startLauncherHome(context: Context, bundle: Bundle) {
            var intent = Intent(context, HomeFragmentActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.action = Intent.ACTION_MAIN
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Started from an Activity, so no NEW_TASK flag is needed and the new screen joins the
         * caller's task.
         */
        fun startLauncherHome(activity: Activity) {
            var intent = Intent(activity, HomeFragmentActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.action = Intent.ACTION_MAIN
            activity.startActivity(intent)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the bottom bar in step when the user swipes; tapping a bar item moves the pager
     * through the listener in initView.
     */
    override fun onPageSelected(position: Int) {
        when(position){
            0-> navigation.selectedItemId=R.id.navigation_home
            1->navigation.selectedItemId=R.id.navigation_dashboard
            2->navigation.selectedItemId=R.id.navigation_notifications
        }
    }

    override fun onDestroy() {

        // Detaches this activity from the pager so no page callbacks reach it during teardown.
        mViewPage?.removeOnPageChangeListener(this)
        isAppUpdate = false
        super.onDestroy()
    }

    private fun initView() {
        // fragments and the adapter hold the same instances, so getItem returns the pre-built
        // fragments rather than creating new ones.
        mViewPage!!.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild fragments.
        mViewPage.offscreenPageLimit = fragments.size
        // A null tint list makes the bar draw its icons in their own colours.
        navigation.itemIconTintList = null
        val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_home -> {
                        mViewPage.currentItem = 0
                        // The home tab uses a white status bar with the mode flag true; the other
                        // two use main_color with the flag false.
                        Util.setStatusBarMode(this@HomeFragmentActivity, true, R.color.white)
                        return true
                    }
                    R.id.navigation_dashboard -> {
                        mViewPage.currentItem = 1
                        Util.setStatusBarMode(this@HomeFragmentActivity, false, R.color.main_color)
                        return true
                    }
                    R.id.navigation_notifications -> {
                        mViewPage.currentItem = 2
                        Util.setStatusBarMode(this@HomeFragmentActivity, false, R.color.main_color)
                        return true
                    }
                }
                // Returning false for an unknown id leaves that item unselected.
                return false
            }
        }
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        mViewPage!!.addOnPageChangeListener(this)
    }

    /**
     * Consumes every touch that reached the activity without being handled by a view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Serves a fixed, pre-built list; its size is the page count and its positions are the page
     * indices.
     */
    class ViewPagerAdapter(fm: FragmentManager?, list: List<Fragment>) : FragmentPagerAdapter(fm) {
        var list: List<Fragment> = list

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
           return list.size
        }

    }
}
