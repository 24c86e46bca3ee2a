/*
 * Robolectric test for the e-account detail screen, reached from My account. It checks the holder
 * details shown there: the name, the masked phone, the masked ID, the status and the masked
 * account number. It then checks that the number can be shown in full and is masked again after
 * the screen leaves and returns, and that changing the bound card asks first and then opens
 * NewBankCardActivity.
 */
package com.zendeto.app.oil.account

import com.zendeto.app.oil.R
import com.zendeto.app.oil.pay.NewBankCardActivity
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

@RunWith(RobolectricTestRunner::class)
class IIAccountTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        // Holder.open binds its default card and recharges 25000 fen plus a 5000-fen gift.
        user = Holder.open(backend)
    }

    @Test
    fun showsTheHolderTogglesTheNumberAndChangesTheBoundCard() {
        Host.launch(MyAccountActivity::class.java)
        // 25000 fen recharged plus the 5000-fen gift gives 300.00.
        Host.run(2_000) { Holder.text(R.id.totalAmtTv) == "300.00" }
        Holder.tap(R.id.eAccountLayout)
        assertTrue(Host.runUntil(IIAccountActivity::class.java))
        Host.run(2_000) { Holder.text(R.id.realNameTv) == "张三" }
        val eAcNo = backend.bank.openAccount(user).eAcNo
        assertEquals("139****5678", Holder.text(R.id.bankPhoneNumTv))
        assertTrue(Holder.text(R.id.idNumTv).startsWith("110105") && Holder.text(R.id.idNumTv).contains("*"))
        assertEquals("正常", Holder.text(R.id.iiAccountStatusTv))
        // While masked, the number shows three groups of asterisks separated by four spaces each,
        // followed by its last four digits.
        assertEquals("****    ****    ****    " + eAcNo.takeLast(4), Holder.text(R.id.cardNumTv))

        Holder.tap(R.id.ivVisibleOrNot)
        // Removing the spaces from the shown text must give back the full account number.
        assertEquals(eAcNo, Holder.text(R.id.cardNumTv).replace(" ", ""))
        Host.leave()
        Host.comeBack()
        // Leaving the screen and coming back masks the number again.
        Host.run(2_000) { Holder.text(R.id.cardNumTv).startsWith("****") }
        Holder.tap(R.id.ivVisibleOrNot)
        assertEquals(eAcNo, Holder.text(R.id.cardNumTv).replace(" ", ""))

        My.tap("更换绑定卡")
        Host.run(2_000) { My.shows("确认是否变更绑定的银行卡？") }
        My.tap("确定")
        assertTrue(Host.runUntil(NewBankCardActivity::class.java))
    }
}
