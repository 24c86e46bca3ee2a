/*
 * Checks the settings screen and two screens it leads to: the about page with its update check,
 * and the feedback form. Each test runs for a user signed in with a pay password. Entries are
 * tapped by their texts, and the screen they start is read from Robolectric's record of started
 * intents. Update offers and sent feedback come from fields of backend.personal that the tests set
 * or read.
 */
package com.zendeto.app.oil.personal.about

import android.content.Intent
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.personal.payway.PayWayActivity
import com.zendeto.app.oil.personal.safe.AccountSafeActivity
import com.zendeto.app.oil.personal.safe.FingerprintLockActivity
import com.zendeto.app.oil.personal.safe.SetPayPwdActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.sharedpreferences.SpManager
import com.zendeto.app.oil.R
import org.junit.Assert.assertEquals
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
class SettingsTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    private fun nextStarted(): Intent = shadowOf(Host.app).nextStartedActivity

    @Test
    fun eachSettingOpensItsScreen() {
        Host.launch(AboutActivity::class.java)
        // Pairs each entry text with the screen it must start, taken in insertion order.
        mapOf("账户与安全" to AccountSafeActivity::class.java, "指纹设置" to FingerprintLockActivity::class.java,
                "支付方式" to PayWayActivity::class.java, "关于我们" to AboutAppActivity::class.java,
                "常见问题" to H5WebActivity::class.java, "意见反馈" to FeedBackActivity::class.java).forEach { (entry, screen) ->
            My.tap(entry)
            // The entry text is the assertion message, so a failure names the entry.
            assertEquals(entry, screen.name, nextStarted().component!!.className)
        }
    }

    @Test
    fun withoutAPayPasswordTheFingerprintSettingAsksToSetOne() {
        // Marking the user as having no pay password turns the fingerprint entry into a prompt to
        // set one.
        SpManager.getInstance().userPreferences.setHasPayPwd("0")
        Host.launch(AboutActivity::class.java)
        My.tap("指纹设置")
        assertTrue(My.shows("您还未设置支付密码是否前往设置？"))
        My.tap("确定")
        assertEquals(SetPayPwdActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun signingOutLeavesForTheSignInScreen() {
        // Stores a password value, which signing out must clear to "".
        SpManager.getInstance().userPreferences.userPwd = "e10adc3949ba59abbe56e057f20f883e"
        Host.launch(AboutActivity::class.java)
        My.tap("退出登录")
        My.tap("确定")
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 3_000))
        assertEquals("", SpManager.getInstance().userPreferences.userPwd)
    }

    @Test
    fun theUpdateCheckOffersANewerVersionOnly() {
        Host.launch(AboutAppActivity::class.java)
        assertTrue(My.texts().any { it.startsWith("当前版本 V") })
        My.tap("检查更新")
        assertTrue(Host.run(2_000) { Host.toast() == "已经是最新版本" })

        // With a newer version and no must-update flag, the dialog shows the notes and a decline
        // button that closes it.
        backend.personal.latestVersion = 2
        backend.personal.latestNotes = "修复了一些问题"
        My.tap("检查更新")
        assertTrue(Host.run(2_000) { My.shows("修复了一些问题") })
        assertTrue(My.shows("暂不更新"))
        My.tap("暂不更新")
        assertTrue(!My.shows("修复了一些问题"))

        // Setting latestMust to "2" makes the update required. The dialog then drops the decline
        // button, and the notes appear followed by a line break and more text.
        backend.personal.latestMust = "2"
        My.tap("检查更新")
        assertTrue(Host.run(2_000) { My.texts().any { it.startsWith("修复了一些问题\n") } })
        assertTrue(!My.shows("暂不更新"))
        assertTrue(My.shows("更新版本"))
    }

    @Test
    fun feedbackIsSentWithItsType() {
        Host.launch(FeedBackActivity::class.java)
        // A remark of spaces only is refused with a toast before anything is sent.
        Host.type(R.id.feedback_remark_edt, "   ")
        My.tap("提交")
        assertEquals("请输入意见再提交", Host.toast())

        // Choosing this feedback type makes the sent record's type "2".
        My.tap("产品建议")
        Host.type(R.id.feedback_remark_edt, "希望增加发票功能")
        My.tap("提交")
        assertTrue(Host.run(2_000) { Host.toast() == "提交成功" })
        backend.personal.feedbacks.single().let {
            assertEquals("2", it.type)
            assertEquals("希望增加发票功能", it.text)
            assertEquals(user.userId, it.userId)
        }
    }
}
