/*
 * The "type" extra decides what SuccessActivity shows and where "完成" leads. "1" reports a changed
 * phone number and goes to the login screen. "0" reports an opening and goes to the no-sense car
 * list. `setUp` signs a user in through BillFixtures before each test.
 */
package com.zendeto.app.oil.bill

import android.content.Intent
import com.zendeto.app.oil.login.AppLoginActivity
import com.zendeto.app.oil.pay.nosense.NoSensePayCarListActivity
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
class SuccessActivityTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.backend()
        BillFixtures.signIn(backend)
    }

    @Test
    fun phoneChangedAsksToLogInAgain() {
        // as the new-phone screen leaves it
        SpManager.getInstance().userPreferences.loginId = "13900139000"
        Host.launch(SuccessActivity::class.java, Intent().putExtra("type", "1"))
        // The new login id is masked to its first three and last four digits: 13900139000 becomes
        // 139****9000.
        assertTrue(Host.texts().containsAll(listOf("变更手机号", "变更成功！", "登录手机号已变更为139****9000", "请使用新手机号重新登录")))
        Host.click("完成")
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 1_000))
    }

    @Test
    fun openedGoesToTheNoSenseCarList() {
        Host.launch(SuccessActivity::class.java, Intent().putExtra("type", "0"))
        assertTrue(Host.texts().containsAll(listOf("开通成功", "开通成功！")))
        Host.click("完成")
        assertTrue(Host.runUntil(NoSensePayCarListActivity::class.java, 1_000))
    }
}
