/*
 * Robolectric tests for closing the e-account. closeScreen walks from My account through the
 * account detail, the more menu, the popup and the description page to the close screen, then
 * enters the SMS code and trade password. The outcome then depends on the refund state set on the
 * backend first. With no refund, the account closes. With a paid refund, the clearing screen shows
 * and the account stays open until the backend finishes. With a refund under review, a message
 * appears and the flow returns to the description page.
 */
package com.zendeto.app.oil.account

import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.safe.Safe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class IIAccountClearTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
    }

    /** My account → e-account → more → close → its description → the SMS code and trade password screen. */
    private fun closeScreen() {
        Host.launch(MyAccountActivity::class.java)
        // This waits up to two seconds for the account figures to load; its result is not
        // asserted, so it only paces the flow.
        Host.run(2_000) { Holder.text(R.id.totalAmtTv) == "0.00" && Holder.text(R.id.companyTotalTv) == "1" }
        Holder.tap(R.id.eAccountLayout)
        assertTrue(Host.runUntil(IIAccountActivity::class.java))
        Host.run(2_000) { Holder.text(R.id.realNameTv) == "张三" }
        Holder.tap(R.id.more)
        assertTrue(Host.runUntil(DealPwdActivity::class.java))
        My.tap("销户")
        Holder.tapInPopup("确认销户")
        assertTrue(Host.runUntil(IIAccountClearDescriptionActivity::class.java))
        Host.click("确认销户")
        assertTrue(Host.runUntil(IIAccountClearActivity::class.java))
        // The password field becomes visible only once the close screen has loaded, so typing
        // waits for it.
        Host.run(2_000) { Host.current.findViewById<View>(R.id.accountOldPwdEt).visibility == View.VISIBLE }
        // The bank phone 13912345678 is shown masked, with its first 3 and last 4 digits kept.
        assertEquals("139****5678", Holder.text(R.id.phoneNumEt))
        // The SMS code is whatever the stub bank issued for this phone and code type.
        Host.type(R.id.codeEt, Safe.bankCode(backend, Holder.BANK_PHONE, "C04"))
        Host.type(R.id.accountOldPwdEt, Holder.TRADE_PWD)
        Host.click("确认销户")
    }

    /** Everything on the cards spent: nothing left to refund. */
    private fun spentUser(): Users.User {
        val user = Holder.open(backend, giftFen = 0)
        val card = backend.recharge.card(user, Holder.company)
        // The user's total is lowered by the card's balance before the card is zeroed, so the two
        // stay consistent and nothing is left to refund.
        user.balance -= card.balance
        card.balance = 0
        return user
    }

    @Test
    fun closeTheEAccountWithTheSmsCodeAndTradePassword() {
        val user = spentUser()
        closeScreen()
        assertTrue(Host.runUntil(IIAccountClearSuccessActivity::class.java))
        assertNull(backend.bank.account(user))
    }

    @Test
    fun aRefundStillInTheEAccountIsClearedByTheBankFirst() {
        val user = Holder.open(backend, giftFen = 0)
        // The refund is applied, approved and paid, which puts the money back in the e-account
        // before the closing starts.
        backend.refunds.apply(user)
        backend.refunds.approve(user)
        backend.refunds.pay(user)
        closeScreen()
        assertTrue(Host.runUntil(IIAccountClearingActivity::class.java))
        // While the bank is still clearing, the account stays open.
        assertTrue(backend.bank.openAccount(user) != null)

        // Finishing the closing on the backend removes the account and moves the refund to status
        // "4".
        backend.refunds.finishClosing(user)
        assertNull(backend.bank.account(user))
        assertEquals("4", backend.refunds.refund(user).status)
    }

    @Test
    fun aRefundUnderReviewStopsTheClosing() {
        val user = Holder.open(backend, giftFen = 0)
        backend.refunds.apply(user)
        closeScreen()
        // The backend refuses the close while the refund is under review; confirming the message
        // leaves the user on the description page.
        Host.run(2_000) { My.shows("您有退款申请正在处理中，请待退款完成后再销户") }
        My.tap("确定")
        assertTrue(Host.runUntil(IIAccountClearDescriptionActivity::class.java))
        assertTrue(backend.bank.openAccount(user) != null)
    }
}
