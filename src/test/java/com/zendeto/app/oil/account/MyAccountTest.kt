/*
 * Robolectric tests for My account. With an open e-account and a recharged card, the screen shows
 * the total and the number of companies, and each entry starts its own screen. When the user-info
 * request fails, tapping the e-account entry starts nothing.
 */
package com.zendeto.app.oil.account

import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
        Holder.open(backend)
    }

    @Test
    fun showsTheBalancesAndOpensEachEntry() {
        Host.launch(MyAccountActivity::class.java)
        // The total is the 25000-fen recharge plus the 5000-fen gift from Holder.open.
        Host.run(2_000) { Holder.text(R.id.totalAmtTv) == "300.00" }
        assertEquals("300.00", Holder.text(R.id.totalAmtTv))
        assertEquals("1", Holder.text(R.id.companyTotalTv))
        // With a normal account, the status label is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, Host.current.findViewById<View>(R.id.accountStatusTv).visibility)

        val entries = listOf(R.id.billListLayout to BillListActivity::class.java, R.id.eAccountLayout to IIAccountActivity::class.java,
                R.id.llCarList to RechargeFragmentActivity::class.java, R.id.more to MoreHelpActivity::class.java)
        // nextStartedActivity removes the intent it returns, so each check sees only the screen
        // that this entry started.
        for ((entry, screen) in entries) {
            Host.current.findViewById<View>(entry).performClick()
            assertEquals(screen.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun withoutTheUserInfoTheAccountEntryStaysPut() {
        // The backend refuses the request handled under "0403", so the user info never loads.
        backend.on("0403") { throw Backend.Refusal("1001", "系统繁忙") }
        Host.launch(MyAccountActivity::class.java)
        Host.run(1_000)
        Host.current.findViewById<View>(R.id.eAccountLayout).performClick()
        // No activity is started, because the entry depends on the user info that failed to load.
        assertNull(shadowOf(Host.app).nextStartedActivity)
    }
}
