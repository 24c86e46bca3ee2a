/*
 * Drives the gift-card and coupon screens under Robolectric against a backend whose records the
 * tests both seed and read back. Each test signs a user in through setUp, seeds cards or coupons
 * on backend.personal, opens a screen through Host and taps through it with My. It then asserts on
 * toasts, shown texts, started intents and the backend records the app changed. Two shared steps
 * help: giftCards opens the gift list as the "My" tab does and waits for it to settle, and open
 * expands one coupon group of the ExpandableListView and drains the main looper.
 */
package com.zendeto.app.oil.personal.gift

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ExpandableListView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.pay.ScanPayActivity
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.home.FindGasListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class GiftsTest {

    @get:Rule
    val appRule = AppRule()

    /**
     * Set in setUp before each test; JUnit builds a new instance of this class for every test
     * method, so nothing carries over between tests.
     */
    private lateinit var backend: Backend
    private lateinit var user: Users.User
    /**
     * Taken from today's date when the instance is built, so cards and coupons that expire on it
     * stay valid on whatever day the tests run.
     */
    private val inMonth = LocalDate.now().plusDays(30)

    @Before
    fun setUp() {
        backend = Host.backend()
        // The returned user is the backend's own record, so later assertions such as card.owner or
        // user.giftBalance read what the app changed.
        user = My.signIn(backend)
    }

    /** The gift cards, as the "My" tab opens them. */
    private fun giftCards() {
        // The extras are the ones the "My" tab passes; the list screen is started with them and
        // not by navigation.
        Host.launch(GiftListActivity::class.java, Intent().putExtra("cardType", "1").putExtra("title", "礼品卡"))
        Host.run(1_000) { !My.texts().isEmpty() && !Host.current.isFinishing }
        Host.run(500)
    }

    @Test
    fun aScannedGiftCardIsRedeemedIntoTheList() {
        // The card is issued before the list opens, and the list still shows as empty, so the card
        // only becomes the user's through the redemption below.
        val card = backend.personal.issueGiftCard("66660001", "礼品卡50元", 5000, "", "1", inMonth)
        // With the camera permission already granted, tapping the scan icon starts ScanPayActivity
        // directly instead of asking for permission first.
        shadowOf(Host.app).grantPermissions(Manifest.permission.CAMERA)
        giftCards()
        assertTrue(My.shows("暂时还没有卡券"))

        My.tap(Host.current.findViewById(R.id.scanPhotoIv))
        val scan = shadowOf(Host.current).nextStartedActivityForResult
        assertEquals(ScanPayActivity::class.java.name, scan.intent.component!!.className)
        // Empties the queue of started activities, so the scanner screen Robolectric recorded is
        // not picked up by a later check.
        shadowOf(Host.app).clearNextStartedActivities()
        // The scan result is fed back with the same intent and the card number in the "data"
        // extra, as a successful scan would return it.
        shadowOf(Host.current).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("data", "66660001"))

        assertTrue(Host.run(2_000) { Host.toast() == "兑换成功" })
        assertEquals(user.userId, card.owner)
        // Worked number: the card was issued with 5000, and the list shows it as "金额 50.00", the
        // amount divided by 100 with two decimals.
        assertTrue(Host.run(2_000) { My.shows("礼品卡50元") })
        assertTrue(My.shows("金额 50.00"))
    }

    @Test
    fun aCardNumberNobodyIssuedOrAnotherUserHoldsIsRefused() {
        // The card exists but its owner is set to another user, so the third attempt below reaches
        // the "already claimed" branch and not the "unknown number" one.
        backend.personal.issueGiftCard("66660002", "礼品卡20元", 2000, "", "1", inMonth).owner = "someone"
        giftCards()
        // Only spaces are typed; the toast is checked at once, without waiting for a backend
        // answer, so whitespace counts as an empty number and is refused locally.
        Host.type(R.id.giftCardNumEt, "  ")
        My.tap("兑换")
        assertEquals("请输入礼品卡卡号", Host.toast())
        Host.type(R.id.giftCardNumEt, "12345678")
        My.tap("兑换")
        assertTrue(Host.run(2_000) { Host.toast() == "卡号不存在" })
        Host.type(R.id.giftCardNumEt, "66660002")
        My.tap("兑换")
        assertTrue(Host.run(2_000) { Host.toast() == "该卡已被领取" })
    }

    @Test
    fun aGiftCardIsUsedFromItsDetailAndThenListedAsInvalid() {
        val card = backend.personal.issueGiftCard("66660001", "礼品卡50元", 5000, "", "1", inMonth)
        // The card already belongs to the user and is given status "2", which is the state in
        // which the detail screen offers "立即充值".
        card.owner = user.userId
        card.status = "2"
        card.notice = "全国油站通用"
        giftCards()
        My.tap("礼品卡50元")
        assertTrue(Host.runUntil(GiftDetailActivity::class.java))
        assertTrue(Host.run(2_000) { My.shows("立即充值") })
        assertTrue(My.shows("金额：50.00 元"))

        // Charging moves the card's 5000 into user.giftBalance and sets its status to "3"; the
        // detail screen then shows "已充值".
        My.tap("立即充值")
        assertTrue(Host.run(2_000) { My.shows("已充值") })
        assertEquals(5000L, user.giftBalance)
        assertEquals("3", card.status)

        My.tap(Host.current.findViewById(R.id.back_btn))
        assertTrue(Host.runUntil(GiftListActivity::class.java))
        // The used card now appears on the invalid-card list and is marked "已兑换".
        My.tap("失效卡")
        assertTrue(Host.runUntil(InvalidGiftListActivity::class.java))
        assertTrue(Host.run(2_000) { My.shows("礼品卡50元") })
        assertTrue(My.shows("已兑换"))
    }

    @Test
    fun couponsAreListedAllAndEndingSoonAndTheirRangeFindsStations() {
        // Three coupons: one valid for a month with range "S1,S2", one ending in 3 days, and one
        // that expired yesterday, which must appear only on the failure list.
        backend.personal.addCoupon(user.userId, "满100减10", 1000, 10000, "1", "1", "S1,S2", LocalDate.now(), inMonth)
        backend.personal.addCoupon(user.userId, "柴油减5", 500, 0, "3", "1", "", LocalDate.now(), LocalDate.now().plusDays(3))
        backend.personal.addCoupon(user.userId, "过期券", 300, 0, "1", "1", "", LocalDate.now().minusDays(30), LocalDate.now().minusDays(1))
        Host.launch(GiftListFragmentActivity::class.java)
        assertTrue(Host.run(2_000) { My.shows("满100减10") })
        assertTrue(My.shows("柴油减5"))
        assertFalse(My.shows("过期券"))

        val list = Host.current.findViewById<ExpandableListView>(R.id.expandableListView)
        // Expanding group 1 collapses group 0, so at most one coupon's rules are open at a time.
        open(list, 0)
        assertTrue(list.isGroupExpanded(0))
        open(list, 1)
        assertTrue(list.isGroupExpanded(1))
        assertFalse(list.isGroupExpanded(0))
        // Group 0 is reopened so the "去加油" tapped below belongs to the first coupon, whose range
        // the started intent must carry.
        open(list, 0)
        // Clears earlier starts so that nextStartedActivity returns the one started by this tap.
        shadowOf(Host.app).clearNextStartedActivities()
        My.tap("去加油")
        shadowOf(Host.app).nextStartedActivity.let {
            assertEquals(FindGasListActivity::class.java.name, it.component!!.className)
            // The coupon's range string is passed on unchanged as the "CouponRange" extra.
            assertEquals("S1,S2", it.getStringExtra("CouponRange"))
        }

        My.tap("即将失效")
        // The coupon that ends plusDays(3) from today is listed under ending-soon as "剩余3天".
        assertTrue(Host.run(1_000) { My.shows("剩余3天") })

        My.tap("失效券")
        assertTrue(Host.runUntil(FailureCouponActivity::class.java))
        assertTrue(Host.run(2_000) { My.shows("过期券") })
        assertFalse(My.shows("满100减10"))
    }

    /** Taps coupon [group] of [list], which opens its rules. */
    private fun open(list: ExpandableListView, group: Int) {
        // Maps a group index to a row of the list. Worked example: with every group collapsed,
        // group 1 has flat position 1; with group 0 expanded and showing 2 children, group 1 has
        // flat position 3.
        val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
        // getChildAt counts only the rows on screen, so firstVisiblePosition is subtracted; a
        // group scrolled off screen gives a null row.
        val row = list.getChildAt(position - list.firstVisiblePosition)
        // performItemClick runs the list's own group-click handling, expanding or collapsing the
        // group as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position))
        // Drains the main looper so any work the click posted has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
