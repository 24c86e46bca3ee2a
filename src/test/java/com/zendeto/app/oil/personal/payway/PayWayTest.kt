/*
 * Checks the password-free payment toggle on PayWayActivity. Turning it on needs the pay password
 * entered on the keypad, turning it off needs a confirm, and a user with no pay password is
 * offered the set-password screen. State is read from the toggle and from the backend user's
 * noPayPwd flag.
 */
package com.zendeto.app.oil.personal.payway

import android.widget.CompoundButton
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.about.AboutActivity
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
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
class PayWayTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    /** Settings, then "支付方式". */
    private fun payWays(): CompoundButton {
        Host.launch(AboutActivity::class.java)
        My.tap("支付方式")
        assertTrue(Host.runUntil(PayWayActivity::class.java))
        // Gives the screen 500 to load the current setting before the toggle is returned and read.
        Host.run(500)
        return Host.current.findViewById(R.id.toggleButton)
    }

    @Test
    fun passwordFreePayGoesOnAfterThePayPasswordAndOffAfterAConfirm() {
        val toggle = payWays()
        assertFalse(toggle.isChecked)

        My.tap(toggle)
        My.keypad("246810")
        // A wrong password leaves the keypad screen showing "支付密码错误" and does not change noPayPwd.
        assertTrue(Host.run(2_000) { My.texts().contains("支付密码错误") })
        assertFalse(user.noPayPwd)
        // The call without arguments is the entry the backend accepts, after which the flag and
        // the toggle both turn on.
        My.keypad()
        assertTrue(Host.run(2_000) { user.noPayPwd })
        assertTrue(toggle.isChecked)

        My.tap(toggle)
        // Turning the toggle off asks for a confirmation; only "确定" clears the flag.
        My.tap("确定")
        assertTrue(Host.run(2_000) { !user.noPayPwd })
        assertFalse(toggle.isChecked)
    }

    @Test
    fun withoutAPayPasswordItOffersToSetOne() {
        // Clearing the stored pay password hash leaves the user without a pay password, which
        // makes the screen offer to set one as soon as it opens.
        user.payPwdMd5 = ""
        Host.launch(PayWayActivity::class.java)
        assertTrue(Host.run(2_000) { My.shows("您还未设置支付密码是否前往设置？") })
        My.tap("确定")
        assertEquals(SetPayPwdActivity::class.java.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
    }
}
