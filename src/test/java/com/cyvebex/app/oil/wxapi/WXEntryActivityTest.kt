/*
 * Robolectric tests for the share callback screen. deliver launches WXEntryActivity, hands it a
 * SendMessageToWX.Resp with the given error code and lets 100 ms pass. Each test then checks the
 * toast for that code and when the screen finishes.
 */
package com.cyvebex.app.oil.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppRule
import start.Host

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @get:Rule
    val appRule = AppRule()

    /** WeChat opens the callback screen and hands it the share result (the SDK calls onResp on the main thread). */
    private fun deliver(errCode: Int): WXEntryActivity {
        val entry = Host.launch(WXEntryActivity::class.java)
        entry.onResp(SendMessageToWX.Resp().apply { this.errCode = errCode })
        Host.run(100)
        return entry
    }

    @Test
    fun sharedShowsItsTextAndClosesAfterTwoSeconds() {
        val entry = deliver(BaseResp.ErrCode.ERR_OK)
        assertEquals("分享成功", Host.toast())
        // Together with the 100 ms in deliver, the screen is still open 1.9 s after the result and
        // has finished by 2.1 s, which pins the close at about two seconds.
        assertFalse(Host.run(1_800) { entry.isFinishing })
        assertTrue(Host.run(200) { entry.isFinishing })
    }

    @Test
    fun cancelledAndDeniedShowTheirTexts() {
        // Each code gets a fresh screen from deliver, so one toast or close cannot leak into the
        // next check.
        for ((code, text) in listOf(BaseResp.ErrCode.ERR_USER_CANCEL to "分享取消", BaseResp.ErrCode.ERR_AUTH_DENIED to "认证失败")) {
            val entry = deliver(code)
            assertEquals(text, Host.toast())
            assertTrue(Host.run(2_000) { entry.isFinishing })
        }
    }
}
