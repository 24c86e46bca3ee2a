package com.zendeto.app.oil.personal

import android.app.Dialog
import android.app.KeyguardManager
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zendeto.app.oil.data.local.FingerprintLockBean
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

/** The signed-in user of the "My" tab tests and what they do on screen (dialogs included). */
object My {

    const val PHONE = "13800138000"
    const val PAY_PWD = "135790"

    /** A registered user whose session the app holds, as after signing in; with a pay password unless [payPwd] is false. */
    fun signIn(backend: Backend, payPwd: Boolean = true): Users.User {
        val user = backend.users.add(PHONE, Util.MD5HexStr("abc12345"))
        user.token = "t" + user.userId
        val prefs = SpManager.getInstance().userPreferences
        prefs.userToken = user.token
        prefs.loginId = PHONE
        prefs.phoneNum = PHONE
        prefs.customerId = user.userId
        if (payPwd) {
            user.payPwdMd5 = Util.MD5HexStr(PAY_PWD)
            prefs.setHasPayPwd("1")
        }
        return user
    }

    /** The shown dialogs, topmost first. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()

    /** The shown windows, topmost first: the open popup, the open dialogs, then the top activity. */
    private fun roots(): List<View> = listOfNotNull(shadowOf(Host.app).latestPopupWindow?.takeIf { it.isShowing }?.contentView) +
            dialogs().map { it.window!!.decorView } + Host.current.window.decorView

    private fun find(view: View, match: (View) -> Boolean): View? = Host.find(view, match)

    private fun find(text: String): View? {
        for (root in roots()) find(root) { it is TextView && it.text.toString() == text }?.let { return it }
        return null
    }

    fun shows(text: String): Boolean = find(text) != null

    /** The shown dialog that shows [text]. */
    fun dialog(text: String): Dialog? =
            dialogs().firstOrNull { find(it.window!!.decorView) { v -> v is TextView && v.text.toString() == text } != null }

    /** The shown dialog that has the view [id]. */
    fun dialogWith(id: Int): Dialog? = dialogs().firstOrNull { it.window!!.decorView.findViewById<View>(id) != null }

    /** The texts under [view] (by default all shown windows, topmost first). */
    fun texts(view: View? = null): List<String> {
        val out = ArrayList<String>()
        for (root in if (view == null) roots() else listOf(view)) {
            find(root) { if (it is TextView && it.text.isNotBlank()) out.add(it.text.toString()); false }
        }
        return out
    }

    /** Taps what shows [text] as a finger would: the nearest clickable view under it takes the tap. */
    fun tap(text: String) {
        tap(find(text) ?: throw AssertionError("no \"$text\" on screen: " + texts()))
    }

    fun tap(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the pay password on the shown random keypad (its digits move about). */
    fun keypad(pin: String = PAY_PWD) {
        val pad = dialogs().first().window!!.decorView
        for (digit in pin) {
            tap(find(pad) { it is Button && it.text.toString() == digit.toString() }!!)
        }
    }

    /** Types [plate] on the add-car screen's own plate keyboard. */
    fun plate(plate: String) {
        for (char in plate) tap(char.toString())
    }

    /** Swipes [row] to the left, as a finger opening its menu. */
    fun swipeLeft(row: View) {
        val at = IntArray(2)
        row.getLocationInWindow(at)
        val y = at[1] + row.height / 2f
        val x = at[0] + row.width - 10f
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, atX: Float) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, atX, y, 0)
            row.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, x - step * row.width / 12f)
        send(MotionEvent.ACTION_UP, x - 10 * row.width / 12f)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    /** The phone has a fingerprint sensor with [count] enrolled fingers and a secure lock screen. */
    fun fingerprints(count: Int) {
        shadowOf(Host.app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val manager = Shadow.extract<ShadowFingerprintManager>(Host.app.getSystemService(FingerprintManager::class.java))
        manager.setIsHardwareDetected(true)
        manager.setDefaultFingerprints(count)
        shadowOf(Host.app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
    }

    /** Fingerprint pay was turned on earlier for [user] with the one enrolled finger. */
    fun fingerprintPayOn(user: Users.User) {
        fingerprints(1)
        FingerprintsUtil.saveUserFingerprintsStatus(FingerprintLockBean(user.userId, 1, "2", false), false)
    }

    /** The user lays an enrolled finger on the sensor. */
    fun touchSensor() {
        Shadow.extract<ShadowFingerprintManager>(Host.app.getSystemService(FingerprintManager::class.java)).authenticationSucceeds()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
