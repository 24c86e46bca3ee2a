/*
 * Checks the fingerprint payment setting on FingerprintLockActivity. Enabling it needs the pay
 * password and disabling it needs a confirm. With no enrolled finger the screen sends the user to
 * the system settings, and a change in enrolled fingers turns payment off. Each test sets the
 * finger count with My, opens the screen from AboutActivity, and checks the toggle,
 * FingerprintsUtil.fingerprintPayCheck and the backend's lock records. leave goes back to
 * AboutActivity, so checks made afterwards see what the screen left behind.
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.CompoundButton
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.about.AboutActivity
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class FingerprintLockTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        // The user is signed in before any test changes the finger count or the fingerprint-pay
        // state.
        user = My.signIn(backend)
    }

    /** Settings, then "指纹设置". */
    private fun fingerprintSetting(): CompoundButton {
        Host.launch(AboutActivity::class.java)
        My.tap("指纹设置")
        assertTrue(Host.runUntil(FingerprintLockActivity::class.java))
        return Host.current.findViewById(R.id.toggleButton)
    }

    private fun leave() {
        My.tap(Host.current.findViewById(R.id.back_btn))
        assertTrue(Host.runUntil(AboutActivity::class.java))
        // Gives AboutActivity 500 to settle before the caller checks the stored state.
        Host.run(500)
    }

    @Test
    fun fingerprintPayGoesOnAfterThePayPasswordAndOffAfterAConfirm() {
        My.fingerprints(1)
        val toggle = fingerprintSetting()
        assertFalse(toggle.isChecked)

        My.tap(toggle)
        My.keypad("246810")
        // A wrong pay password is refused on the keypad screen, and the toggle stays off until the
        // next, accepted entry.
        assertTrue(Host.run(2_000) { My.texts().contains("支付密码错误") })
        My.keypad()
        assertTrue(Host.run(2_000) { Host.toast() == "开通成功" })
        assertTrue(toggle.isChecked)
        // Once enabled, the app's own fingerprint-pay check also reports it as on.
        assertTrue(FingerprintsUtil.fingerprintPayCheck())

        My.tap(toggle)
        My.tap("确定")
        assertFalse(toggle.isChecked)
        leave()
        assertFalse(FingerprintsUtil.fingerprintPayCheck())
        // The backend keeps the lock state keyed by the device serial from phonePreferences, and
        // after turning it off that entry reads "1".
        assertEquals("1", backend.personal.fingerprintLocks[SpManager.getInstance().phonePreferences.phoneSn])
    }

    @Test
    fun withNoFingerEnrolledItOpensTheSystemSettings() {
        My.fingerprints(0)
        // Registers an activity for the settings intent, so the package manager can resolve it
        // when "去设置" starts it.
        shadowOf(Host.app.packageManager).addResolveInfoForIntent(Intent("android.settings.SETTINGS"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.android.settings"
                name = "com.android.settings.Settings"
            }
        })
        My.tap(fingerprintSetting())
        // With no enrolled finger, tapping the toggle shows this toast instead of starting
        // enrolment.
        assertEquals("至少在系统中添加一个指纹", Host.toast())
        My.tap("去设置")
        assertEquals("android.settings.SETTINGS", shadowOf(Host.app).nextStartedActivity.action)
    }

    @Test
    fun aNewlyEnrolledFingerTurnsFingerprintPayOff() {
        My.fingerprintPayOn(user)
        // Fingerprint pay is turned on first and the finger count changed afterwards, which the
        // screen detects when it opens.
        My.fingerprints(2)
        val toggle = fingerprintSetting()
        assertTrue(My.shows("系统检测到您的指纹信息发生变化已关闭指纹支付，请输入支付密码重新验证"))
        // The notice is shown with the toggle already off, and after the confirm and leaving,
        // fingerprint pay stays off.
        assertFalse(toggle.isChecked)
        My.tap("确定")
        leave()
        assertFalse(FingerprintsUtil.fingerprintPayCheck())
    }
}
