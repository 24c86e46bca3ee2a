/*
 * Shows the installed version and lets the user check for and download an update. checkAppUpdate
 * asks the server for the latest version, compares it with the installed versionCode and shows a
 * mandatory or optional update dialog. checkWifi then stores the URL in downloadUrl and starts
 * DownloadService, either directly or after a network prompt. When the install-package permission
 * is not yet available, the permission and settings callbacks read downloadUrl to start the
 * download later, so checkWifi must run before them.
 */
package com.zendeto.app.oil.personal.about

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.RecUpdateBean
import com.zendeto.app.oil.data.req.ReqUpdateBean
import com.zendeto.app.oil.download.DownloadService
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.content.FwContext
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util

class AboutAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)
        setCommTitle("关于我们")

        findViewById<LinearLayout>(R.id.aboutAppVerLayout).setOnClickListener {
            H5WebActivity.startH5WebActivity(this, "https://app.example/version.html")
        }
        findViewById<TextView>(R.id.appVerTv1).text = "当前版本 V${FwContext.getInstance().versionName}"
        findViewById<LinearLayout>(R.id.appVerCheckLayout).setOnClickListener { checkAppUpdate() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Sums the grant results because PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1: [0,
        // 0] sums to 0 and downloads, while [0, -1] sums to -1 and shows the settings prompt. An
        // empty array also sums to 0.
        if (requestCode == PermissionUtils.REQUEST_INSTALL_PACKAGES_REQUEST_CODE) {
            var categoryCount = 0
            for (result in grantResults) {
                categoryCount += result
            }
            if (categoryCount == PackageManager.PERMISSION_GRANTED) {
                DownloadService.startDownloadService(OilApplication.instance, downloadUrl)
            } else {
                dialogHelper.alert("授权提醒", "需要给加油站打开未知来源权限，请开启该权限", "取消", { dialog, which -> dialog!!.dismiss() }, "设置", { dialog, which ->
                    dialog!!.dismiss()
                    // From API 26 the unknown-sources setting is granted per app, so the user is
                    // sent to that settings page with request code 1221; older versions download
                    // straight away.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        var intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        startActivityForResult(intent, 1221)
                    } else {
                        DownloadService.startDownloadService(OilApplication.instance, downloadUrl)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1221 matches the settings launch above; the download starts only if the
        // install permission now verifies, otherwise returning does nothing.
        if (requestCode == 1221 && PermissionUtils.verifyInstallPackages(this)) {
            DownloadService.startDownloadService(OilApplication.instance, downloadUrl)
        }
    }

    /**
     * Set by checkWifi and read by the permission callbacks; it stays empty until an update has
     * been chosen.
     */
    private var downloadUrl: String = ""

    /**
     * 检查app 更新
     */
    private fun checkAppUpdate() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().requestAppUpdate(ReqUpdateBean(), object : WebDataSubscriber<RecUpdateBean>() {
            override fun onSuccess(t: ResponseBean, repUpdateBean: RecUpdateBean) {
                dismissNetworkDialog()
                // Only errCode "0000" is handled; any other code just closes the progress dialog
                // with no message.
                when (repUpdateBean.errCode) {
                    "0000" -> {
                        val serverVersion = repUpdateBean.serverVersion
                        Log.e("checkAppUpdate", repUpdateBean.url)
                        try {
                            // Compares the server version as an integer against the installed
                            // versionCode. With versionCode 12, a serverVersion of "12" shows the
                            // up-to-date toast, "13" continues to the dialogs, and a non-numeric
                            // value returns without any feedback.
                            val versionCode = serverVersion.toInt()
                            if (FwContext.getInstance().versionCode >= versionCode) {
                                toastShort("已经是最新版本")
                                return
                            }
                        } catch (e: Exception) {
                            return
                        }
                        val ifMust = repUpdateBean.ifMust
                        // "2" gives a single-button dialog with no decline choice that also shows
                        // updateTime, "1" adds a decline button, and any other ifMust value shows
                        // nothing.
                        if ("2" == ifMust) {
                            dialogHelper.alert("版本检查", repUpdateBean.txt + "\n" + repUpdateBean.updateTime, null, null, "更新版本", { dialog, which ->
                                dialog.dismiss()
                                checkWifi(2, repUpdateBean.url)
                            }, false)
                        } else if ("1" == ifMust) {
                            dialogHelper.alert("版本检查", repUpdateBean.txt, "暂不更新", { dialog, which -> dialog.dismiss() },
                                    "现在更新", { dialog, which ->
                                dialog.dismiss()
                                checkWifi(1, repUpdateBean.url)
                            }, false)
                        }

                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable) {
                dismissNetworkDialog()
            }
        })
    }

    fun checkWifi(ant: Int, url: String) {
        downloadUrl = url
        // When isWifiConnected returns 1 a confirmation is shown first; any other value starts the
        // download immediately, skipping the install-permission check.
        if (Util.isWifiConnected(OilApplication.instance) == 1) {
            // Mode 2 comes from the mandatory branch and passes no decline listener. In both modes
            // the download starts here only when the install permission already verifies.
            if (ant == 2) {
                dialogHelper.alert("网络提示", "当前网络环境非WIFI状态，是否继续下载？", "", null, "现在更新", { dialog, which ->
                    dialog.dismiss()
                    if (PermissionUtils.verifyInstallPackages(this)) {
                        DownloadService.startDownloadService(OilApplication.instance, url)
                    }
                }, false)
            } else {
                dialogHelper.alert("网络提示", "当前网络环境非WIFI状态，是否继续下载？", "暂不更新", { dialog, which -> dialog.dismiss() }, "现在更新", { dialog, which ->
                    dialog.dismiss()
                    if (PermissionUtils.verifyInstallPackages(this)) {
                        DownloadService.startDownloadService(OilApplication.instance, url)
                    }
                }, false)
            }
        } else {
            DownloadService.startDownloadService(OilApplication.instance, url)

        }
    }
}
