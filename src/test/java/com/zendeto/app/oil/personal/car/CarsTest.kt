/*
 * Covers adding, listing, toggling and deleting the user's cars. Tests start either from the car
 * list opened with fromInt 1 or directly on the add-car screen. Plates are typed key by key on the
 * app's plate keyboard. Turning on no-sense pay for a car needs the pay password on the random
 * keypad, or a sensor touch when fingerprint pay is on. Results are read from backend.personal:
 * each car's plate and feeFlag, where "1" follows turning no-sense pay on and "2" follows
 * declining it or turning it off.
 */
package com.zendeto.app.oil.personal.car

import android.content.Intent
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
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
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class CarsTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    private fun cars() = backend.personal.carsOf(user.userId)

    /** My cars, as the no-sense pay check opens it. */
    private fun myCars() {
        Host.launch(MyCarListActivity::class.java, Intent().putExtra("fromInt", 1))
        // Waits for either the add entry or the complete-your-details prompt; the result is not
        // asserted.
        Host.run(2_000) { My.shows("添加我的爱车") || My.texts().contains("去完善资料") }
    }

    @Test
    fun aPlateTypedOnThePlateKeyboardIsAddedWithNoSensePayAfterThePayPassword() {
        myCars()
        My.tap("添加我的爱车")
        assertTrue(Host.runUntil(AddCarNumActivity::class.java))
        Host.run(500)
        My.plate("京A12345")
        My.tap("确定")
        My.tap("开启")
        My.keypad()

        // After the password the app must return to the car list, and the new car must be stored
        // with feeFlag "1".
        assertTrue(Host.runUntil(MyCarListActivity::class.java, 3_000))
        assertTrue(Host.run(2_000) { cars().firstOrNull()?.feeFlag == "1" })
        assertEquals("京A12345", cars().single().plate)
        assertTrue(Host.run(2_000) { My.shows("京A12345") })
    }

    @Test
    fun aNewEnergyPlateTakesEightCharactersAndAFingerprintAddsIt() {
        My.fingerprintPayOn(user)
        Host.launch(AddCarNumActivity::class.java)
        Host.run(500)
        // On the new energy keyboard, nine characters are typed but only the first eight are
        // stored, giving "京AD12345".
        My.tap("新能源")
        My.plate("京AD123456")
        My.tap("确定")
        My.tap("开启")
        My.touchSensor()

        assertTrue(Host.run(3_000) { cars().firstOrNull()?.feeFlag == "1" })
        assertEquals("京AD12345", cars().single().plate)
    }

    @Test
    fun aCarCanBeAddedWithoutNoSensePayButNotAFourthOne() {
        // Two existing cars at feeFlag "2" make the car added below the third, the last one
        // allowed.
        for (plate in listOf("沪B11111", "沪B22222")) backend.personal.addCar(user.userId, plate, "2")
        Host.launch(AddCarNumActivity::class.java)
        Host.run(500)
        My.plate("京A12345")
        My.tap("确定")
        My.tap("暂不开启")
        // A car added without no-sense pay is stored with feeFlag "2".
        assertTrue(Host.run(3_000) { cars().size == 3 })
        assertEquals("2", cars().last().feeFlag)

        Host.launch(AddCarNumActivity::class.java)
        Host.run(500)
        My.plate("粤B54321")
        My.tap("确定")
        My.tap("暂不开启")
        // A fourth car is refused with a toast, and the count stays at 3.
        assertTrue(Host.run(2_000) { Host.toast() == "最多添加3辆车" })
        assertEquals(3, cars().size)
    }

    @Test
    fun theListShowsAtMostThreeCarsAndASwipedRowIsRemoved() {
        // With three cars the list shows all of them and hides the add entry.
        for (plate in listOf("沪B11111", "沪B22222", "沪B33333")) backend.personal.addCar(user.userId, plate, "2")
        myCars()
        assertTrue(My.shows("沪B33333"))
        assertFalse(My.shows("添加我的爱车"))

        // findViewById returns the first swipe row, whose car is the one removed, leaving the
        // other two in order.
        My.swipeLeft(Host.current.findViewById<View>(R.id.swipeMenuLayout))
        My.tap("删除")
        My.tap("确定")
        assertTrue(Host.run(2_000) { My.shows("添加我的爱车") })
        assertEquals(listOf("沪B22222", "沪B33333"), cars().map { it.plate })
    }

    @Test
    fun theCarScreenTurnsNoSensePayOffAndOnAndDeletesTheCar() {
        backend.personal.addCar(user.userId, "京A12345", "1")
        myCars()
        My.tap("京A12345")
        assertTrue(Host.runUntil(SetCarNoSenseStatusActivity::class.java))
        Host.run(500)
        // An ordinary plate is shown as a fuel car.
        assertEquals("燃油车", Host.current.findViewById<android.widget.TextView>(R.id.cardTypeTv).text.toString())
        val toggle = Host.current.findViewById<android.widget.CompoundButton>(R.id.toggleButton)
        assertTrue(toggle.isChecked)

        // Turning no-sense pay off needs only a confirmation, not the password, and stores feeFlag
        // "2".
        My.tap(toggle)
        My.tap("确定")
        assertTrue(Host.run(2_000) { cars()[0].feeFlag == "2" && !toggle.isChecked })

        My.tap(toggle)
        My.tap("确定")
        // A wrong password shows an error and keeps feeFlag "2". The right password is then typed
        // on the same keypad.
        My.keypad("246810")
        assertTrue(Host.run(2_000) { My.texts().contains("支付密码错误") })
        assertEquals("2", cars()[0].feeFlag)
        My.keypad()
        assertTrue(Host.run(2_000) { cars()[0].feeFlag == "1" && toggle.isChecked })

        // Deleting the car returns to the list, and no cars remain.
        My.tap("删除")
        My.tap("确认")
        assertTrue(Host.run(3_000) { Host.current is MyCarListActivity })
        assertTrue(cars().isEmpty())
    }
}
