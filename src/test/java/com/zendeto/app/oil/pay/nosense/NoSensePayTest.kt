/*
 * Walks the no-sense pay feature from the home tab's tile. For a user who has not signed, it goes
 * through the agreement page, the plate keyboard and the password-free page; for a signed user,
 * through the car list and the deduction order screen. Each test signs in a user who has a pay
 * password and reads results back from backend.personal: signed users, cars with their feeFlag,
 * and the saved deduction order. firstCar() must reach FreeSecretActivity before a test taps its
 * choice. drag() replays a long-press followed by a ten-step move as touch events.
 */
package com.zendeto.app.oil.pay.nosense

import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.SuccessActivity
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.car.AddCarNumActivity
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoSensePayTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    /**
     * Returns the stub backend's car records for the signed-in user, which assertions compare
     * after the app's requests.
     */
    private fun cars() = backend.personal.carsOf(user.userId)

    /** The home tab's no-sense pay tile, as a user taps it. */
    private fun enter() {
        Host.launch(HomeFragmentActivity::class.java)
        // Half a second lets the home screen build its tiles before the tile is found by its text.
        Host.run(500)
        My.tap("无感支付")
    }

    /** From the agreement to the first car's plate, as a user who has not signed it yet. */
    private fun firstCar() {
        enter()
        assertTrue(Host.runUntil(NoSensePayDescriptionActivity::class.java))
        My.tap("立即开通")
        assertTrue(Host.runUntil(AddCarNumActivity::class.java))
        // Gives the add-car screen time to build its plate keyboard before the characters are
        // tapped.
        Host.run(500)
        My.plate("京A12345")
        My.tap("确定")
        assertTrue(Host.runUntil(FreeSecretActivity::class.java))
    }

    @Test
    fun theFirstCarSignsTheAgreementWithPasswordFreePay() {
        firstCar()
        My.tap("开通免密支付")
        // Types PAY_PWD on the top dialog's keypad. Afterwards the user must be password-free and
        // signed, and the car's feeFlag must be "1".
        My.keypad()

        assertTrue(Host.runUntil(SuccessActivity::class.java))
        assertTrue(user.noPayPwd)
        assertTrue(backend.personal.noSenseSigned.contains(user.userId))
        assertEquals("1", cars().single().feeFlag)
    }

    @Test
    fun aDeclineLeftUnconfirmedStillLetsTheUserSignPasswordFreePay() {
        firstCar()
        My.tap("暂不开通")
        // Dismisses the decline dialog without confirming it, which leaves the password-free
        // choice on the page to be tapped.
        My.dialogs().first().dismiss()
        My.tap("开通免密支付")
        My.keypad()

        assertTrue(Host.runUntil(SuccessActivity::class.java))
        assertTrue(user.noPayPwd)
    }

    @Test
    fun declinedPasswordFreePayStaysOffAfterAFingerprint() {
        // With fingerprint pay on, declining and then touching the sensor must still add the car
        // but leave password-free pay off.
        My.fingerprintPayOn(user)
        firstCar()
        My.tap("暂不开通")
        My.touchSensor()

        assertTrue(Host.runUntil(SuccessActivity::class.java))
        assertFalse(user.noPayPwd)
        assertEquals("京A12345", cars().single().plate)
    }

    @Test
    fun withTheAgreementSignedTheCarsAreListedAndTheDeductionOrderIsDraggedAndSaved() {
        // Seeds a signed user with one car at feeFlag "1" and an open bank account, so the tile
        // leads straight to the car list.
        backend.personal.noSenseSigned.add(user.userId)
        backend.personal.addCar(user.userId, "京A12345", "1")
        backend.bank.open(user, "张三", "11010519491231002X", "13912345678", "6222021234567890128", "135790")
        enter()
        assertTrue(Host.runUntil(NoSensePayCarListActivity::class.java))
        assertTrue(Host.run(2_000) { My.shows("京A12345") })
        assertTrue(My.shows("无感支付已开通"))

        My.tap("更多")
        My.tap("扣款顺序")
        assertTrue(Host.runUntil(DeductionOrderActivity::class.java))
        assertTrue(Host.run(2_000) { My.shows("账户余额") })
        // Drags the first row onto the second. The saved order checked below is the two entries
        // swapped, ["2", "1"].
        drag(Host.current.findViewById(R.id.recyclerView), 0, 1)
        // The saved order is read only after the back button has returned to the car list.
        My.tap(Host.current.findViewById<View>(R.id.back_btn))
        assertTrue(Host.run(2_000) { Host.current is NoSensePayCarListActivity })
        assertEquals(listOf("2", "1"), backend.personal.orderOf(user))
    }

    /** Long-presses row [from] of [list] and drags it down onto row [to], as a finger would. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // getChildAt counts only laid-out children, so from and to must be rows currently on
        // screen.
        val row = list.getChildAt(from)
        val target = list.getChildAt(to)
        val x = row.width / 2f
        // Every event shares this down time, so the list treats them as one gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        val startY = row.top + row.height / 2f
        send(MotionEvent.ACTION_DOWN, startY)
        // The long click starts the drag the way a held finger would.
        row.performLongClick()
        // Ending 90% down the target row carries the dragged row past the target's middle; for
        // example, with top 200 and height 100 it ends at 290.
        val endY = target.top + target.height * 0.9f
        for (step in 1..10) {
            send(MotionEvent.ACTION_MOVE, startY + (endY - startY) * step / 10)
            // Each 20 ms idle lets the move and any animation run before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_UP, endY)
        // The final second lets the drop settle and any posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
