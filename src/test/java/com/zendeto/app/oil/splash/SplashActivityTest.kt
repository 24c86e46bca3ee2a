/*
 * Tests the splash screen on its first and a later start. On the first run it goes to the welcome
 * guide and back, then shows the ad from backend.ads and opens the ad link on a tap. It then
 * obtains a certificate and ends on the login screen. On a later start the stored ad can be tapped
 * again. tapTheAd is shared by both tests and closes the opened link screen so the splash flow can
 * carry on.
 */
package com.zendeto.app.oil.splash

import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.welcome.WelcomeActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
    }

    /** Taps the splash ad once it can be tapped: its link opens in H5WebActivity, which is closed again. */
    private fun tapTheAd() {
        val ad = Host.current.findViewById<ImageView>(R.id.adIv)
        // The ad takes taps only once its click listener is set, so the test waits for that first.
        assertTrue(Host.run(3_000) { ad.hasOnClickListeners() })
        ad.performClick()
        assertTrue(Host.runUntil(H5WebActivity::class.java, 1_000))
        // The link given to backend.ads is passed on under "data".
        assertEquals("https://h5.example/ad", Host.current.intent.getStringExtra("data"))
        Host.current.finish()
    }

    @Test
    fun firstRunShowsTheGuideThenGetsAdAndCertificateAndMovesOn() {
        // Added with 1; the stored display time checked later reads "1000".
        backend.ads.add("1", "splash.png", ByteArray(0), "https://h5.example/ad", 1)
        Host.launch(SplashActivity::class.java)
        assertTrue(Host.runUntil(WelcomeActivity::class.java, 1_000))

        val pager = Host.current.findViewById<ViewPager>(R.id.viewPager)
        // Moves to the last guide page before tapping its button.
        pager.currentItem = pager.adapter!!.count - 1
        Host.run(200)
        Host.current.findViewById<TextView>(R.id.guideTv).performClick()
        assertTrue(Host.runUntil(SplashActivity::class.java, 1_000))
        tapTheAd()

        // Login is reached only after the ad time and the certificate request, hence the long
        // wait.
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 10_000))
        val phone = SpManager.getInstance().phonePreferences
        assertEquals("1000", phone.splashAdImgTime)
        // The certificate serial and key land in phone preferences.
        assertTrue(phone.certSn.startsWith("CERT"))
        assertFalse(phone.baseSK.isEmpty())
    }

    @Test
    fun laterStartOpensTheStoredAdLinkOnATapAndMovesOn() {
        val png = ByteArrayOutputStream()
        // A real 4 × 4 PNG, so the image can be decoded and shown.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        backend.ads.add("1", "splash.png", png.toByteArray(), "https://h5.example/ad", 5)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Started as the launcher does; the same intent is copied for the second start.
        Host.launch(SplashActivity::class.java, launcher)
        assertTrue(Host.runUntil(WelcomeActivity::class.java, 1_000))
        Host.current.findViewById<TextView>(R.id.skip_tv).performClick()
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 10_000))
        val phone = SpManager.getInstance().phonePreferences
        // Waits until the ad's link has been stored, which the second start relies on.
        assertTrue(Host.run(5_000) { phone.splashAdImgClickUrl.isNotEmpty() })
        // Closes the app before starting it again.
        Host.close()

        // The second start, with the stored ad available to tap.
        Host.launch(SplashActivity::class.java, Intent(launcher))
        tapTheAd()
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 1_000))
    }
}
