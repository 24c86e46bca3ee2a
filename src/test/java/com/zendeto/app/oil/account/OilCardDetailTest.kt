/*
 * Robolectric test that follows the path from My account to one oil card's detail. It opens the
 * card list, feeds it a location fix so the list loads, clicks the row for the company and checks
 * the detail page's name, number, balance and coupon count. It then checks that the bill entry
 * opens BillListActivity with this card's company id and account type.
 */
package com.zendeto.app.oil.account

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillListActivity
import com.zendeto.app.oil.home.LocationHelper
import com.zendeto.app.oil.recharge.RechargeFragmentActivity
import com.zendeto.framework.app.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRule
import start.Host

@RunWith(RobolectricTestRunner::class)
class OilCardDetailTest {

    @get:Rule
    val appRule = AppRule()

    /** The fix AMap delivers to the listeners the screens registered with LocationHelper. */
    private fun locate() {
        val fix = AMapLocation("gps")
        fix.latitude = 30.54; fix.longitude = 104.06
        fix.province = "四川省"; fix.city = "成都市"; fix.district = "武侯区"
        // The listeners are read by reflection from LocationHelper's private field, because the
        // test delivers the fix itself instead of waiting for a real location.
        val field = LocationHelper::class.java.getDeclaredField("mutableList")
        field.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (field.get(LocationHelper) as List<AMapLocationListener>).toList().forEach { it.onLocationChanged(fix) }
    }

    private fun find(view: View, text: String): View? {
        // Views that are not shown are skipped, so the same text on a hidden page is not matched.
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun myOilCardsOpensTheCardWithItsBalanceAndBills() {
        val backend = Host.backend()
        val user = Holder.open(backend)
        Host.launch(MyAccountActivity::class.java)
        Host.run(2_000) { Holder.text(R.id.companyTotalTv) == "1" }
        Holder.tap(R.id.llCarList)
        assertTrue(Host.runUntil(RechargeFragmentActivity::class.java))
        Host.run(500)
        locate()
        Host.run(3_000) { Host.texts().contains(Holder.COMPANY) }
        var row = find(Host.current.window.decorView, Holder.COMPANY)!!
        // The search climbs to the RecyclerView's direct child, so the click lands on the row item
        // and not on the inner text.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        assertTrue(Host.runUntil(OilCardDetailActivity::class.java))

        assertEquals(Holder.COMPANY, Holder.text(R.id.oilCompanyNameTv))
        val accNo = backend.recharge.card(user, Holder.company).accNo
        // Non-breaking spaces are removed from the shown number before it is compared with the
        // four-digit grouping from formatBankCardNum.
        assertEquals(Util.formatBankCardNum(accNo), Holder.text(R.id.oilCardNumTv).replace("\u00A0", ""))
        // The card shows only the 25000-fen recharge; the 50-yuan gift counted in My account's
        // total does not appear here.
        assertEquals("250.00元", Holder.text(R.id.cardMoneyTv))
        assertEquals("0张", Holder.text(R.id.countTv))

        Holder.tap(R.id.billListLayout)
        val bills = shadowOf(Host.app).nextStartedActivity
        assertEquals(BillListActivity::class.java.name, bills.component!!.className)
        // The bill list is opened for this card's company id, with an account type of "1".
        assertEquals(Holder.company.custId, bills.getStringExtra("OilCrop"))
        assertEquals("1", bills.getStringExtra("AccType"))
    }
}
