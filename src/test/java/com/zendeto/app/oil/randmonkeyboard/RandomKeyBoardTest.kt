/*
 * Pays a phone order of 2_000 from a balance of 10_000 to bring up the pay keypad. The tests then
 * check that its ten keys carry each digit once, that delete removes a typed digit, and that the
 * forgotten-password link starts SafeProveActivity.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.content.Intent
import android.widget.Button
import com.zendeto.app.oil.R
import com.zendeto.app.oil.pay.PayOrderAmtActivity
import com.zendeto.app.oil.pay.SafeProveActivity
import com.zendeto.app.oil.pay.Till
import com.zendeto.app.oil.personal.My
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

/** The pay password's random keypad, as an order to pay opens it. */
@RunWith(RobolectricTestRunner::class)
class RandomKeyBoardTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = Till.signIn(backend, balanceFen = 10_000)
        // Taken before the order is placed; the order's push is then read as its last element.
        val pushes = Till.pushes(backend)
        backend.payments.orderByPhone(Till.STATION, Till.STATION_NAME, Till.PHONE, 2_000, 0)
        Host.launch(PayOrderAmtActivity::class.java, Intent().putExtra("content", Till.bean(pushes.last())))
        My.tap("立即支付")
    }

    private fun keys(): List<String> {
        val pad = Till.keypad()!!
        val ids = listOf(R.id.randomkey_0, R.id.randomkey_1, R.id.randomkey_2, R.id.randomkey_3, R.id.randomkey_4,
            R.id.randomkey_5, R.id.randomkey_6, R.id.randomkey_7, R.id.randomkey_8, R.id.randomkey_9)
        // Key labels are read in fixed id order, but the test compares them only as a set because
        // the digits are shuffled.
        return ids.map { pad.findViewById<Button>(it).text.toString() }
    }

    @Test
    fun tenShuffledDigitsAndDeleteMakeTheSixDigitPassword() {
        assertEquals((0..9).map { it.toString() }.toSet(), keys().toSet())
        Till.type("13578")
        // 13578 followed by delete leaves four digits, and 90 makes six, 135790, which completes
        // the password.
        Till.keypad()!!.findViewById<android.view.View>(R.id.randomkey_delete).performClick()
        Till.type("90")
        assertTrue(Host.run(3_000) { Host.toast() == "支付成功" })
        // 10_000 minus the 2_000 order leaves 8_000.
        assertEquals(8_000, user.balance)
    }

    @Test
    fun forgotPasswordOpensTheRealNameCheck() {
        Till.keypad()!!.findViewById<android.view.View>(R.id.forgetPayPwdTv).performClick()
        // peekNextStartedActivity reads the started intent without running the activity.
        assertEquals(SafeProveActivity::class.java.name, org.robolectric.Shadows.shadowOf(Host.app).peekNextStartedActivity()?.component?.className)
    }
}
