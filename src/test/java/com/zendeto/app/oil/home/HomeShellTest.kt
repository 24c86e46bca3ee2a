/*
 * Drives the app's home shell under Robolectric against a stub backend: the start from the splash
 * screen to the home activity and its tab switching, the prompt to change a default password, and
 * the update dialog for forced and optional releases. Each test takes a fresh backend from Host in
 * setUp and signs in through My before launching. The update tests seed a release with release()
 * and pick the active network with network(). They then either check whether the download service
 * was started, or run it through download(), which drives the service on the main looper until it
 * hands an install intent on. downloadStarted() consumes the started-service queue, so a second
 * call sees only services started after the first.
 */
package com.zendeto.app.oil.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.download.DownloadService
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.safe.ModifyPwdActivity
import com.zendeto.app.oil.splash.SplashActivity
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import start.AppRule
import start.Host
import stubs.backend.Backend
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeShellTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Kept in a field so the helpers and the test bodies seed and read the same stub backend.
        backend = Host.backend()
    }

    /** Version 2 is out, with its APK; the phone lets the app install packages. */
    private fun release(forced: Boolean): ByteArray {
        // 300,000 bytes patterned by index modulo 251, compared byte for byte after the download.
        // A period of 251 does not line up with power-of-two chunk sizes, so a chunk that is
        // skipped or written twice changes the file.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        backend.personal.latestVersion = 2
        // The forced flag becomes "2" and the optional one "1". The forced test relies on this
        // when it expects no put-off button.
        backend.personal.latestMust = if (forced) "2" else "1"
        backend.personal.latestNotes = "修复了一些问题"
        // Published under the same version number set as latestVersion, so the version offered and
        // the APK served belong together.
        backend.stations.publishApk(2, apk)
        // Without this, Android does not let the app request package installs.
        shadowOf(Host.app.packageManager).setCanRequestPackageInstalls(true)
        return apk
    }

    /**
     * Makes the connectivity shadow report a connected active network of [type]. The tests show
     * TYPE_MOBILE bringing up the non-Wi-Fi confirmation and TYPE_WIFI skipping it.
     */
    private fun network(type: Int) {
        val manager = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** The download service the app started, if it did (AMap's location service starts too). */
    private fun downloadStarted(): Intent? {
        // Takes started services off the queue, passing over others such as the location service,
        // until it reaches DownloadService or the queue runs empty. Whatever it passes over is
        // gone for later calls.
        while (true) {
            val started = shadowOf(Host.app).nextStartedService ?: return null
            if (started.component!!.className == DownloadService::class.java.name) return started
        }
    }

    /** The service's download folder. */
    private var dirs = ""

    /** Runs the download service the app started, as Android would, until it hands its file on. */
    private fun download(): Intent? {
        // Null when the app started no download, so callers can assert on either outcome.
        val started = downloadStarted() ?: return null
        // The service's download folder is fixed when its class loads (in an earlier test's sandbox, whose
        // external storage was elsewhere): the phone's external storage stays where that folder is.
        dirs = DownloadService::class.java.getDeclaredField("DIRS").apply { isAccessible = true }.get(null) as String
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(dirs.removeSuffix("/OilApp/apk/")))
        // Called before the service runs. The install intent checked later carries a URI under the
        // app's fileprovider authority.
        Host.fileProvider()
        // Runs onCreate and then onStartCommand with the intent the app started, the way Android
        // delivers a started service.
        Robolectric.buildService(DownloadService::class.java, started).create().startCommand(0, 1)
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 200 rounds of 10 ms of looper time plus 20 ms of real sleep, about six seconds in
        // all. The download thread writes the file while the main looper runs what it posts. Only
        // an ACTION_VIEW activity counts as the hand-off, and it is taken off the queue when
        // returned.
        repeat(200) {
            looper.idleFor(10, TimeUnit.MILLISECONDS)
            shadowOf(Host.app).peekNextStartedActivity()?.let { if (it.action == Intent.ACTION_VIEW) return shadowOf(Host.app).nextStartedActivity }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun theStartFetchesThePaymentCodeKeyAndTheTabsSwitch() {
        val user = My.signIn(backend, payPwd = false)
        // Set before launch, so the splash screen starts with this flag set.
        SpManager.getInstance().userPreferences.isFirst = true
        Host.launch(SplashActivity::class.java)
        assertTrue(Host.runUntil(HomeFragmentActivity::class.java))
        val prefs = SpManager.getInstance().userPreferences
        // The key arrives asynchronously after home opens, so the test waits up to 5 s for the
        // stored public key rather than reading it at once.
        assertTrue(Host.run(5_000) { prefs.getELGenPk().isNotEmpty() })
        // Both the random number and the string form of the key must equal what the backend issued
        // for this user.
        val key = backend.stations.sessionKey(user.userId)
        assertEquals(key.random, prefs.getELGenRandomNum())
        assertEquals(key.pk.toString(), prefs.getELGenPk())

        // The dashboard tab maps to page 1, notifications to 2 and home to 0. Tapping home last
        // checks that the switch goes back as well as forward.
        val pager = Host.current.findViewById<ViewPager>(R.id.mViewPage)
        Host.current.findViewById<View>(R.id.navigation_dashboard).performClick()
        assertEquals(1, pager.currentItem)
        Host.current.findViewById<View>(R.id.navigation_notifications).performClick()
        assertEquals(2, pager.currentItem)
        Host.current.findViewById<View>(R.id.navigation_home).performClick()
        assertEquals(0, pager.currentItem)
        Host.run(500)
    }

    @Test
    fun anAccountOnItsDefaultPasswordIsAskedToChangeIt() {
        // Marks the signed-in account as opened with its default password. Home must then show
        // 修改密码, and tapping it must reach ModifyPwdActivity within 1 s.
        backend.stations.openedWithDefaultPassword(My.signIn(backend, payPwd = false))
        Host.launch(HomeFragmentActivity::class.java)
        assertTrue(Host.run(3_000) { My.shows("修改密码") })
        My.tap("修改密码")
        assertTrue(Host.runUntil(ModifyPwdActivity::class.java, 1_000))
    }

    @Test
    fun aForcedUpdateOffMobileDataDownloadsTheApkAndHandsItToTheInstaller() {
        My.signIn(backend, payPwd = false)
        val apk = release(forced = true)
        network(ConnectivityManager.TYPE_MOBILE)
        Host.launch(HomeFragmentActivity::class.java)
        assertTrue(Host.run(3_000) { My.shows("更新版本") })
        assertTrue(My.texts().any { it.startsWith("修复了一些问题") })
        // A forced update offers no put-off button.
        assertFalse(My.shows("暂不更新"))
        My.tap("更新版本")
        // On mobile data the app asks before downloading.
        assertTrue(My.shows("当前网络环境非WIFI状态，是否继续下载？"))
        My.tap("现在更新")

        // The !! fails the test if no install intent came within download()'s roughly six seconds.
        val install = download()!!
        assertEquals("application/vnd.android.package-archive", install.type)
        // The data URI must come through the fileprovider authority and point at the APK path. The
        // file read from the service's folder must hold exactly the published bytes.
        assertEquals("com.zendeto.app.oil.fileprovider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/OilApp/apk/oilApp.apk"))
        assertArrayEquals(apk, java.io.File(dirs + "oilApp.apk").readBytes())
    }

    @Test
    fun anOptionalUpdateCanBePutOffAndOnWifiDownloadsWithoutAsking() {
        My.signIn(backend, payPwd = false)
        release(forced = false)
        network(ConnectivityManager.TYPE_WIFI)
        Host.launch(HomeFragmentActivity::class.java)
        assertTrue(Host.run(3_000) { My.shows("现在更新") })
        // Putting off closes the dialog and starts no download.
        My.tap("暂不更新")
        assertFalse(My.shows("现在更新"))
        assertNull(downloadStarted())

        // After closing and relaunching, the dialog shows again, so putting off lasts only for
        // that launch.
        Host.close()
        Host.launch(HomeFragmentActivity::class.java)
        assertTrue(Host.run(3_000) { My.shows("现在更新") })
        My.tap("现在更新")
        // On Wi-Fi there is no confirmation, and the download starts straight away.
        assertFalse(My.shows("当前网络环境非WIFI状态，是否继续下载？"))
        assertTrue(downloadStarted() != null)
    }
}
