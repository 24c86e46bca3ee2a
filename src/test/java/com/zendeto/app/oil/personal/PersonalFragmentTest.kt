/*
 * Checks the "My" tab of the home screen. It verifies the figures shown for a user seeded in the
 * stub backend, and which screen each entry starts. myTab opens the home activity, waits a second
 * and taps the tab, and text() reads a TextView of the current activity. Started screens are read
 * from Robolectric's record of started intents, where each nextStarted() call takes one intent off
 * it. Every tap is therefore followed by exactly one read.
 */
package com.zendeto.app.oil.personal

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.account.MyAccountActivity
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.app.oil.message.MessageTypeActivity
import com.zendeto.app.oil.pay.BankCardActivity
import com.zendeto.app.oil.personal.about.AboutActivity
import com.zendeto.app.oil.personal.gift.GiftListActivity
import com.zendeto.app.oil.personal.gift.GiftListFragmentActivity
import com.zendeto.app.oil.personal.info.PersonalCodeActivity
import com.zendeto.app.oil.personal.info.PersonalInfoActivity
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.app.oil.share.ShareWebActivity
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
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PersonalFragmentTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = My.signIn(backend)
    }

    private fun myTab() {
        Host.launch(HomeFragmentActivity::class.java)
        Host.run(1_000)
        My.tap("我的")
    }

    private fun text(id: Int) = Host.current.findViewById<TextView>(id).text.toString()

    private fun nextStarted(): Intent = shadowOf(Host.app).nextStartedActivity

    @Test
    fun showsTheUser() {
        // Both amounts are in fen. The total shown is their sum in yuan: 1,200 + 34 = 1,234 fen,
        // shown as "12.34".
        user.balance = 1200
        user.giftBalance = 34
        // One coupon and one gift card owned by the user make both counts show "1".
        backend.personal.addCoupon(user.userId, "满100减10", 1000, 10000, "1", "1", "", LocalDate.now(), LocalDate.now().plusDays(30))
        backend.personal.issueGiftCard("66660001", "礼品卡50元", 5000, "", "1", LocalDate.now().plusDays(30)).owner = user.userId
        // Leaves a message for the user, so the message prompt switches to its badge icon.
        backend.bills.leave(user.userId, 2, "系统通知", "欢迎", "欢迎使用")
        myTab()

        assertTrue(Host.run { text(R.id.amtTotalTv) == "12.34" })
        assertEquals("未设置", text(R.id.userNameTv))
        // The sign-in phone 13800138000 is shown with its middle four digits masked.
        assertEquals("138****8000", text(R.id.lastLoginTimeTv))
        assertEquals("1", text(R.id.tvCouponCount))
        assertEquals("1", text(R.id.tvGiftCount))
        // The icon can change after a request, so this waits up to 2 s for the drawable before the
        // assertion that follows.
        Host.run(2_000) { shadowOf(Host.current.findViewById<ImageView>(R.id.messagePrompt).drawable).createdFromResId == R.mipmap.members_the_message_prompt_icon }
        assertEquals(R.mipmap.members_the_message_prompt_icon,
                shadowOf(Host.current.findViewById<ImageView>(R.id.messagePrompt).drawable).createdFromResId)

    }

    @Test
    fun eachEntryOpensItsScreen() {
        myTab()
        Host.run { text(R.id.userNameTv) == "未设置" }
        // Drops starts made while the tab loaded, so the first read below sees the avatar tap's
        // intent.
        shadowOf(Host.app).clearNextStartedActivities()

        My.tap(Host.current.findViewById(R.id.userImgIv))
        assertEquals(PersonalInfoActivity::class.java.name, nextStarted().component!!.className)
        My.tap(Host.current.findViewById(R.id.ivQRCode))
        assertEquals(PersonalCodeActivity::class.java.name, nextStarted().component!!.className)
        My.tap("设置")
        assertEquals(AboutActivity::class.java.name, nextStarted().component!!.className)
        My.tap(Host.current.findViewById(R.id.messagePrompt))
        assertEquals(MessageTypeActivity::class.java.name, nextStarted().component!!.className)
        My.tap("账户余额")
        assertEquals(MyAccountActivity::class.java.name, nextStarted().component!!.className)
        My.tap("礼品卡")
        // The gift card entry must pass cardType "1".
        nextStarted().let {
            assertEquals(GiftListActivity::class.java.name, it.component!!.className)
            assertEquals("1", it.getStringExtra("cardType"))
        }
        My.tap("优惠券")
        assertEquals(GiftListFragmentActivity::class.java.name, nextStarted().component!!.className)

        My.tap("邀请有礼")
        nextStarted().let {
            assertEquals(ShareWebActivity::class.java.name, it.component!!.className)
            // The invite link must end with the signed-in user's id.
            assertTrue(it.getStringExtra("data")!!.endsWith("user_id=" + user.userId))
        }
        My.tap("充值有礼")
        assertEquals(RechargeFragmentActivity::class.java.name, nextStarted().component!!.className)
        My.tap("电子账户")
        // With no card added, the account entry offers an add button, and that button is what
        // starts BankCardActivity.
        My.tap("去添加")
        assertEquals(BankCardActivity::class.java.name, nextStarted().component!!.className)
        My.tap("账单")
        assertEquals(BillListActivity::class.java.name, nextStarted().component!!.className)
        My.tap("加油卡")
        // Unlike the recharge-gift entry above, the oil card entry opens the recharge screen with
        // type 1.
        nextStarted().let {
            assertEquals(RechargeFragmentActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("type", 0))
        }
        My.tap("联系客服")
        // The customer service entry first shows a choice; only the dial option starts an
        // ACTION_DIAL intent.
        My.tap("拨打客服电话")
        assertEquals(Intent.ACTION_DIAL, nextStarted().action)
    }
}
