/*
 * Robolectric tests for the pay callback screen against the stub backend. setUp signs a user in
 * and creates a 50000-fen WeChat order with one company. deliver hands WXPayEntryActivity a
 * PayResp whose extData carries that order. A paid result with a backend notify leads to the
 * success page and credits the card; a cancel closes the order and the screen; an error shows the
 * fail page and closes the order without creating a card.
 */
package com.cyvebex.app.oil.wxapi

import android.graphics.Bitmap
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zendeto.app.oil.R
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.recharge.RechargeFailActivity
import com.zendeto.app.oil.recharge.RechargeSuccessActivity
import com.youth.banner.Banner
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
import stubs.backend.Recharge
import stubs.backend.Users
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * These three fields are set in setUp before each test, and deliver and the assertions read
     * them.
     */
    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var order: Recharge.Order

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
        val company = backend.recharge.company("C001", "中石化四川分公司")
        // The order PAY_MONEY made and RechargeActivity handed to WeChat.
        order = backend.recharge.order(user, company, 50000, "WX")
    }

    /** WeChat opens the pay callback screen and hands it the pay result, with the extData RechargeActivity set. */
    private fun deliver(errCode: Int, errStr: String? = null): WXPayEntryActivity {
        val entry = Host.launch(WXPayEntryActivity::class.java)
        entry.onResp(PayResp().apply {
            this.errCode = errCode
            this.errStr = errStr
            // The order id, time and fen amount are joined with "==", which is the extData form
            // the test expects RechargeActivity to set.
            extData = order.orderId + "==" + order.time + "==" + order.fen
        })
        return entry
    }

    @Test
    fun paidShowsTheSuccessPageWithTheOrderAndTheAd() {
        val png = ByteArrayOutputStream()
        // A tiny 4x4 PNG gives the ad an image that the banner can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        backend.ads.add("5", "result.png", png.toByteArray(), "https://ad.example/a", 0)
        // The backend is told the payment succeeded before the client result arrives, so the card
        // is already credited when the success page asks about it.
        backend.recharge.wxNotify(order.orderId, true)
        deliver(BaseResp.ErrCode.ERR_OK)
        assertTrue(Host.runUntil(RechargeSuccessActivity::class.java, 1_000))
        // The 50000-fen order is expected on the page as "500.00元", along with its id and time.
        assertTrue(Host.texts().containsAll(listOf("充值成功", order.orderId, order.time, "500.00元")))
        val banner = Host.current.findViewById<Banner>(R.id.banner)
        // The banner's first child is its ViewPager; an adapter count of 1 means the single ad
        // added above has been loaded. The check polls because the ad arrives after the page
        // opens.
        assertTrue(Host.run(2_000) { (banner.getChildAt(0) as ViewPager).adapter?.count == 1 })
        // The card balance is kept in fen, so 50000 matches the order amount.
        assertEquals(50000L, backend.recharge.card(user, order.company).balance)
    }

    @Test
    fun cancelClosesTheOrderAndTheScreen() {
        val entry = deliver(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(Host.run(2_000) { entry.isFinishing })
        assertEquals("3", order.status)
    }

    @Test
    fun failureShowsTheFailPageAndClosesTheOrder() {
        deliver(BaseResp.ErrCode.ERR_COMM, "签名错误")
        assertTrue(Host.runUntil(RechargeFailActivity::class.java, 1_000))
        // The screen shows ERR_COMM as its numeric code, -1, together with the errStr passed in
        // deliver.
        assertEquals("-1", Host.current.findViewById<TextView>(R.id.codeTv).text.toString())
        assertEquals("签名错误", Host.current.findViewById<TextView>(R.id.messageTv).text.toString())
        // This polls because the order is closed after the fail page has already opened.
        assertTrue(Host.run(2_000) { order.status == "3" })
        // No notify was sent, so no card was created for the user.
        assertTrue(backend.recharge.cards.isEmpty())
    }
}
