/*
 * Robolectric tests that drive the trade-password and bank-phone screens of the safety section,
 * then read the outcome back from backend objects: the account's password, lock flag and phone,
 * the user's dormant state, and a recorded backend call. setUp signs in and opens a bank account.
 * Tests put that account or backend.safety into the state they need, either by setting its fields
 * or by calling makeDormant, approve and refuse. They then walk the screens with Host and check
 * the backend afterwards. The private helpers threeSteps, applyForReset and replacePhone bring the
 * app to a shared point and are called first by the tests that use them.
 */
package com.zendeto.app.oil.personal.safe

import android.content.Intent
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.account.DealPwdActivity
import com.zendeto.app.oil.data.req.ReqUnlockAccountPwd
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.safe.accountpwd.CodeAccountPwdActivity
import com.zendeto.app.oil.personal.safe.accountpwd.NewAccountPwdActivity
import com.zendeto.app.oil.personal.safe.accountpwd.OldAccountPwdActivity
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockAccountPwdActivity
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.sharedpreferences.SpManager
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
import stubs.backend.Bank
import stubs.backend.Safety
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class TradePasswordTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * Assigned in setUp, which JUnit runs before every test; lateinit makes a read before that
     * throw instead of yielding null.
     */
    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var account: Bank.Account

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
        // The account the tests assert on; some tests set its tradePasswordErrors or
        // tradePasswordLocked directly instead of reaching that state through the screens.
        account = Safe.openAccount(backend, user)
    }

    @Test
    fun changeTheTradePasswordOnOneScreen() {
        Safe.dealPwd()
        My.tap("修改交易密码")
        // OpenAccountPwdActivity is not imported, so it resolves from this test's own package.
        assertTrue(Host.runUntil(OpenAccountPwdActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountNewPwdEt2))
        // SMS codes are fetched by phone number and tag; the lock test takes a second code under
        // P02 after threeSteps used P01, so each step reads its own code.
        Host.type(R.id.codeEt, Safe.bankCode(backend, Safe.BANK_PHONE, "P01"))
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        Host.type(R.id.accountNewPwdEt1, "246801")
        Host.type(R.id.accountNewPwdEt2, "246801")
        My.tap("确定")
        Safe.toast("交易密码修改成功")
        // Both new-password fields carry the same six digits, and the check is on the backend
        // account, so the change must have reached it and not just shown the toast.
        assertEquals("246801", account.tradePassword)
    }

    /** Old password, bank SMS code, new password twice: the three screens from OldAccountPwdActivity. */
    private fun threeSteps(old: String) {
        // The bank phone as the "My" tab's user info left it.
        SpManager.getInstance().userPreferences.bankPhoneNum = Safe.BANK_PHONE
        // Started directly, after the bank phone has been stored above, rather than from the
        // trade-password menu.
        Host.launch(OldAccountPwdActivity::class.java)
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
        Host.type(R.id.accountOldPwdEt, old)
        My.tap("下一步")
        // Each 下一步 has to land on the next activity before its fields are typed into; the
        // assertion fails the test at the step that did not advance.
        assertTrue(Host.runUntil(CodeAccountPwdActivity::class.java))
        Host.type(R.id.codeEt, Safe.bankCode(backend, Safe.BANK_PHONE, "P01"))
        My.tap("下一步")
        assertTrue(Host.runUntil(NewAccountPwdActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountNewPwdEt2))
        Host.type(R.id.accountNewPwdEt1, "246801")
        Host.type(R.id.accountNewPwdEt2, "246801")
        // No outcome is checked here: one caller expects success and the other a lock, so each
        // asserts its own result.
        My.tap("确定")
    }

    @Test
    fun changeTheTradePasswordInThreeSteps() {
        threeSteps(Safe.TRADE_PWD)
        Safe.toast("交易密码修改成功")
        assertEquals("246801", account.tradePassword)
    }

    @Test
    fun theLastWrongTryLocksTheTradePasswordAndAnSmsCodeWithTheRightOneUnlocksIt() {
        // Starts the error count one short of Bank.TRADE_PASSWORD_TRIES, so the single wrong try
        // in threeSteps is the last one allowed; with 5 tries the count starts at 4 and the wrong
        // try makes it 5.
        account.tradePasswordErrors = Bank.TRADE_PASSWORD_TRIES - 1
        threeSteps("975310")
        // The lock shows as a prompt on the current screen, and its 找回密码 leads to the SMS-code
        // unlock screen.
        assertTrue(Host.run { My.shows("交易密码锁定") })
        assertTrue(account.tradePasswordLocked)
        My.tap("找回密码")
        assertTrue(Host.runUntil(UnlockCodeAccountPwdActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
        Host.type(R.id.codeEt, Safe.bankCode(backend, Safe.BANK_PHONE, "P02"))
        // Unlocking takes the password set before the wrong try, and the last assertion shows that
        // the failed change left it as it was.
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        My.tap("确定")
        Safe.toast("解锁成功")
        assertFalse(account.tradePasswordLocked)
        assertEquals(Safe.TRADE_PWD, account.tradePassword)
    }

    @Test
    fun thePasswordOnlyUnlockStepUnlocksWithTheSmsCodeItIsHanded() {
        // The account is locked directly; no wrong tries are made in this test.
        account.tradePasswordLocked = true
        // Nothing in the app starts this step: it is handed the request with the bank SMS code, as a code step
        // before it would be; the code is sent through the app's own PublicConnector.
        Safe.dealPwd()
        var taskId = ""
        // Registered before the send, because the task id of the sent code comes back only through
        // this callback and is needed in the request.
        CallBackUtils.setCallBack(object : BankCodeCallback {
            override fun getBankCodeId(codeId: String) {
                taskId = codeId
            }
        })
        PublicConnector.sendBankPhoneCode(Host.current, Safe.BANK_PHONE, "P02", TimeCount(60000, 1000))
        // Keeps the app running until the callback has set taskId.
        Host.run { taskId.isNotEmpty() }
        // The request carries the user id, that task id, the latest P02 code for the bank phone
        // and the phone itself, and is handed over as the "data" extra below.
        val request = ReqUnlockAccountPwd(user.userId, taskId, backend.bank.lastBankCode(Safe.BANK_PHONE, "P02"), Safe.BANK_PHONE)
        Host.launch(UnlockAccountPwdActivity::class.java, Intent().putExtra("data", request))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        My.tap("确定")
        Safe.toast("解锁成功")
        assertFalse(account.tradePasswordLocked)
    }

    @Test
    fun unlockADormantAccountWithTheFullCardNumberTheBankAsksFor() {
        backend.safety.makeDormant(user)
        Safe.dealPwd()
        My.tap("修改交易密码")
        // For a dormant account the change entry offers 去解锁 instead of the change screen.
        assertTrue(Host.run { My.shows("去解锁") })
        My.tap("去解锁")
        assertTrue(Host.runUntil(UnlockAccountActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
        // Local helper, so the same code, password and tap can be repeated after the card number
        // is filled in; each call fetches a fresh C05 code.
        fun unlock() {
            Host.type(R.id.codeEt, Safe.bankCode(backend, Safe.BANK_PHONE, "C05"))
            Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
            My.tap("确定")
        }
        unlock()
        // The first try, with no card number, is refused with a request for the full bound card
        // number, and the card field must then be enabled to take it.
        Safe.toast("请输入本人名下完整的绑定银行卡号")
        assertTrue(Host.current.findViewById<TextView>(R.id.bankCardNumEt).isEnabled)
        Host.type(R.id.bankCardNumEt, Safe.CARD)
        unlock()
        Safe.toast("解锁成功")
        assertFalse(backend.safety.isDormant(user))
        // Unlocking also clears the stored lock flag, which reads "0" afterwards.
        assertEquals("0", SpManager.getInstance().userPreferences.iiAccountLock)
    }

    /** From "重置交易密码": the ID photos and the bank phone's code, sent for review. */
    private fun applyForReset() {
        Safe.dealPwd()
        My.tap("重置交易密码")
        assertTrue(Host.runUntil(CheckDataActivity::class.java))
        Safe.idPhotos()
        assertTrue(Host.runUntil(ResetPwdActivity::class.java))
        // The code below is fetched for Safe.BANK_PHONE, so the test waits until preferences hold
        // that same number.
        assertTrue(Host.run { SpManager.getInstance().userPreferences.bankPhoneNum == Safe.BANK_PHONE })
        Host.type(R.id.code, Safe.bankCode(backend, Safe.BANK_PHONE, "P03"))
        My.tap("确定")
        // The current toast is the failure message, so a rejected submission shows why the result
        // screen never opened.
        assertTrue(Host.toast(), Host.runUntil(ResultActivity::class.java))
        assertTrue(My.shows("等待银行审核"))
        // Closing the result screen returns to DealPwdActivity, the point both reset tests
        // continue from.
        Host.current.finish()
        assertTrue(Host.runUntil(DealPwdActivity::class.java))
    }

    @Test
    fun resetTheTradePasswordAfterTheBankApprovesTheIdPhotos() {
        applyForReset()
        // Approved in the backend while the app stays on DealPwdActivity; tapping 重置交易密码 again now
        // opens the progress screen instead of the photo check.
        backend.safety.approve(user, Safety.PASSWORD_RESET)
        My.tap("重置交易密码")
        assertTrue(Host.runUntil(CheckProgressActivity::class.java))
        assertTrue(My.shows("审核成功"))
        My.tap("去重置密码")
        assertTrue(Host.runUntil(ResetDealPawActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt2))
        Host.type(R.id.etVCode, Safe.bankCode(backend, Safe.BANK_PHONE, "P04"))
        // The audit code is read from the approved application in backend.safety and typed in next
        // to a fresh P04 SMS code.
        Host.type(R.id.etVerifyCode, backend.safety.application(user, Safety.PASSWORD_RESET).auditCode)
        // The two new-password fields here have the ids accountOldPwdEt and accountOldPwdEt2.
        Host.type(R.id.accountOldPwdEt, "246801")
        Host.type(R.id.accountOldPwdEt2, "246801")
        My.tap("确定")
        Safe.toast("交易密码修改成功")
        assertEquals("246801", account.tradePassword)
    }

    @Test
    fun aRefusedResetIsShownOnceThenThePhotosAreAskedForAgain() {
        applyForReset()
        backend.safety.refuse(user, Safety.PASSWORD_RESET, "照片不清晰")
        My.tap("重置交易密码")
        assertTrue(Host.runUntil(CheckProgressActivity::class.java))
        // The refusal is shown on the progress screen, and its 确定 leads back to the photo check.
        assertTrue(My.shows("审核失败"))
        My.tap("确定")
        assertTrue(Host.runUntil(CheckDataActivity::class.java))
        Host.current.finish()
        assertTrue(Host.runUntil(DealPwdActivity::class.java))
        // Once the refusal has been seen, the same entry goes straight to CheckDataActivity
        // without the progress screen.
        My.tap("重置交易密码")
        assertTrue(Host.runUntil(CheckDataActivity::class.java))
        // The refused reset leaves the password unchanged.
        assertEquals(Safe.TRADE_PWD, account.tradePassword)
    }

    /**
     * Common start for the two tests where the old bank phone can still receive codes: the 能接收
     * choice opens ReplacePhoneActivity.
     */
    private fun replacePhone() {
        Safe.dealPwd()
        My.tap("变更银行预留手机号")
        assertTrue(Host.run { My.shows("能接收") })
        My.tap("能接收")
        assertTrue(Host.runUntil(ReplacePhoneActivity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
    }

    @Test
    fun changeTheBankPhoneWithCodesToTheOldAndTheNewPhone() {
        replacePhone()
        // The old phone's code uses tag P05 and the new phone's uses P07, one per phone.
        Host.type(R.id.etCode, Safe.bankCode(backend, Safe.BANK_PHONE, "P05"))
        Host.type(R.id.etNewPhoneNum, Safe.NEW_BANK_PHONE)
        Host.type(R.id.etCode2, Safe.bankCode(backend, Safe.NEW_BANK_PHONE, "P07"))
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        My.tap("确定")
        Safe.toast("手机号码修改成功")
        // The account holds the new phone only after both codes and the password are accepted.
        assertEquals(Safe.NEW_BANK_PHONE, account.mobilePhone)
    }

    @Test
    fun aNewPhoneNumberRefusedAtSendLeavesTheNewPhoneWithoutACode() {
        replacePhone()
        // Keeps the existing handler for 0552, so the wrapping handler below still answers the
        // call while recording that it came in.
        val modify = backend.handler("0552")
        var sent = false
        backend.on("0552") { call -> sent = true; modify.handle(call) }
        // The new phone's "获取验证码" with no number typed.
        (Host.current as ReplacePhoneActivity).sendPhoneCode2(TextView(Host.current))
        Safe.toast("新手机号格式不正确")
        Host.type(R.id.etCode, Safe.bankCode(backend, Safe.BANK_PHONE, "P05"))
        Host.type(R.id.etNewPhoneNum, Safe.NEW_BANK_PHONE)
        // A made-up code, since none was sent to the new phone.
        Host.type(R.id.etCode2, "123456")
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        My.tap("确定")
        Safe.toast("请先获取验证码")
        // The submit was stopped in the app, so no 0552 call reached the backend.
        assertFalse(sent)
    }

    @Test
    fun changeTheBankPhoneWithoutTheOldOneAfterTheBankApprovesTheIdPhotos() {
        Safe.dealPwd()
        My.tap("变更银行预留手机号")
        assertTrue(Host.run { My.shows("不能接收") })
        My.tap("不能接收")
        // The 不能接收 choice goes through the ID photo check, as the reset does.
        assertTrue(Host.runUntil(CheckDataActivity::class.java))
        Safe.idPhotos()
        assertTrue(Host.runUntil(ReplacePhone2Activity::class.java))
        assertTrue(Safe.keyboardReady(R.id.accountOldPwdEt))
        Host.type(R.id.etPhoneNum, Safe.NEW_BANK_PHONE)
        Host.type(R.id.etVCode, Safe.bankCode(backend, Safe.NEW_BANK_PHONE, "P06"))
        Host.type(R.id.accountOldPwdEt, Safe.TRADE_PWD)
        My.tap("提交")
        assertTrue(Host.runUntil(ResultActivity::class.java))
        assertTrue(My.shows("资料提交成功"))
        // Submitting only files the change; the account keeps the old phone until backend.safety
        // approves it.
        assertEquals(Safe.BANK_PHONE, account.mobilePhone)

        backend.safety.approve(user, Safety.PHONE_CHANGE)
        Host.current.finish()
        assertTrue(Host.runUntil(DealPwdActivity::class.java))
        My.tap("变更银行预留手机号")
        assertTrue(Host.runUntil(CheckProgressActivity::class.java))
        // After approval the progress screen reports success and the account holds the new phone.
        assertTrue(My.shows("修改成功"))
        assertEquals(Safe.NEW_BANK_PHONE, account.mobilePhone)
    }
}
