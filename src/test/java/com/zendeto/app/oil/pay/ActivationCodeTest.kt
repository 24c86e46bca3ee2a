/*
 * Checks the company-code activation screen against a stub enterprise whose code is A1B2C3. enter
 * fills the six single-character boxes and presses activate; the tests then read the toast and the
 * staff record's custPay and custStatus fields. A short code is refused before the check, and
 * three wrong codes count down the tries left and then open the locking page.
 */
package com.zendeto.app.oil.pay

import com.zendeto.app.oil.R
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
import stubs.backend.Payments

/** The company code's activation: the code the enterprise gave, short input, and the lock after wrong codes. */
@RunWith(RobolectricTestRunner::class)
class ActivationCodeTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var staff: Payments.Staff

    @Before
    fun setUp() {
        backend = Host.backend()
        val user = Till.signIn(backend)
        staff = backend.payments.enterprise(user, "城南物流", "A1B2C3", 100_000, 0)
        Host.launch(ActivationCodeActivity::class.java)
    }

    private fun enter(code: String) {
        val boxes = listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6)
        // Boxes past the end of the code are typed empty, so enter("A1B2C") leaves the sixth box
        // blank.
        for ((i, box) in boxes.withIndex()) Host.type(box, if (i < code.length) code[i].toString() else "")
        Host.click("激活")
    }

    @Test
    fun shortInputIsRefusedOnTheScreen() {
        enter("A1B2C")
        assertEquals("请输入完整的激活码", Host.toast())
        // The refused input leaves custPay at "2".
        assertEquals("2", staff.custPay)
    }

    @Test
    fun wrongCodesLockItAndTheLockingPageOpens() {
        enter("ZZZZZZ")
        // Each wrong code lowers the count of tries in the toast, from 2 to 1, and the third opens
        // the lock page.
        assertTrue(Host.run(2_000) { Host.toast() == "激活码错误，还可输入2次" })
        enter("ZZZZZZ")
        assertTrue(Host.run(2_000) { Host.toast() == "激活码错误，还可输入1次" })
        enter("ZZZZZZ")
        assertTrue(Host.runUntil(ActivationCodeLockingActivity::class.java, 2_000))
        assertTrue(Host.texts().contains("激活码已被锁定"))
        assertEquals("2", staff.custStatus)
        assertEquals("2", staff.custPay)
    }
}
