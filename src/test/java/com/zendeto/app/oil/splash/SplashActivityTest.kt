package com.zendeto.app.oil.splash

import android.support.v4.view.ViewPager
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.welcome.WelcomeActivity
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

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
    }

    @Test
    fun firstRunShowsTheGuideThenGetsAdAndCertificateAndMovesOn() {
        backend.ads.add("1", "splash.png", ByteArray(0), "https://h5.example/ad", 1)
        Host.launch(SplashActivity::class.java)
        assertTrue(Host.runUntil(WelcomeActivity::class.java, 1_000))

        val pager = Host.current.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = pager.adapter!!.count - 1
        Host.run(200)
        Host.current.findViewById<TextView>(R.id.guideTv).performClick()
        assertTrue(Host.runUntil(SplashActivity::class.java, 1_000))

        assertTrue(Host.runUntil(AppLoginActivity::class.java, 10_000))
        val phone = SpManager.getInstance().phonePreferences
        assertEquals("1000", phone.splashAdImgTime)
        assertTrue(phone.certSn.startsWith("CERT"))
        assertFalse(phone.baseSK.isEmpty())
    }
}
