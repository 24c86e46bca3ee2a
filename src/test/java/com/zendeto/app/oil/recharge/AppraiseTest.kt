/*
 * Tests the rating screen opened from a consumption bill's detail. Three star ratings, a remark
 * and the anonymous box go to backend.recharge.appraisals. A missing score or remark is asked for
 * before anything is sent, and a second rating of the same order is refused. setUp records one
 * consumption and keeps its order id. openRating rebuilds the receipt from the ledger entry on
 * each call, so a test can open the screen twice.
 */
package com.zendeto.app.oil.recharge

import android.content.Intent
import android.widget.CheckBox
import android.widget.RatingBar
import com.google.gson.Gson
import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.BillConsumeDetailActivity
import com.zendeto.app.oil.bill.BillFixtures
import com.zendeto.app.oil.data.local.BillBean
import com.zendeto.app.oil.data.rec.ConsumeBillBean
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
class AppraiseTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var orderId: String

    @Before
    fun setUp() {
        backend = Host.backend()
        user = BillFixtures.signIn(backend)
        orderId = BillFixtures.consume(backend, user, 10000, 9000)
    }

    /** The rating screen as the payment's receipt opens it. */
    private fun openRating() {
        // The ledger keeps the payment's detail as JSON, parsed back into the bean that the
        // receipt screen reads from its "data" extra.
        val bean = Gson().fromJson(backend.ledger.find(orderId).detail, ConsumeBillBean::class.java)
        Host.launch(BillConsumeDetailActivity::class.java, Intent().putExtra("data", BillBean(1, bean, null)))
        Host.click("去评价")
        assertTrue(Host.runUntil(AppraiseActivity::class.java, 1_000))
    }

    private fun rate(id: Int, stars: Float) {
        // Sets the stars directly on the RatingBar instead of touching it.
        Host.current.findViewById<RatingBar>(id).rating = stars
    }

    @Test
    fun threeScoresARemarkAndAnonymousAreSent() {
        openRating()
        rate(R.id.ratingBar1, 5f)
        rate(R.id.ratingBar2, 4f)
        rate(R.id.ratingBar3, 3f)
        // The three labels shown for 5, 4 and 3 stars.
        assertTrue(Host.texts().containsAll(listOf("很好", "较好", "一般")))
        Host.type(R.id.remarkEt, "加油很快")
        Host.current.findViewById<CheckBox>(R.id.anonymousCheckBox).isChecked = true
        Host.click("提交")
        assertTrue(Host.run(2_000) { Host.toast() == "评价成功" })
        val rating = backend.recharge.appraisals.single()
        // A ticked anonymous box arrives as "2".
        assertEquals(listOf(orderId, "S001", "加油很快", "2"), listOf(rating.orderId, rating.custId, rating.remark, rating.anonymous))
        // Bars 1 to 3 map to oilMass, serviceMass and oilEffic, as whole numbers.
        assertEquals(listOf(5, 4, 3), listOf(rating.oilMass, rating.serviceMass, rating.oilEffic))
    }

    @Test
    fun aMissingScoreOrRemarkIsAskedForAndAnOrderIsRatedOnce() {
        openRating()
        rate(R.id.ratingBar1, 5f)
        Host.click("提交")
        // With only the first bar set, the second score is the one asked for; the remark is asked
        // for only once all scores are in.
        assertEquals("请给服务态度打分", Host.toast())
        rate(R.id.ratingBar2, 5f)
        rate(R.id.ratingBar3, 5f)
        Host.click("提交")
        assertEquals("请留些宝贵意见吧！", Host.toast())
        Host.type(R.id.remarkEt, "好")
        Host.click("提交")
        assertTrue(Host.run(2_000) { Host.toast() == "评价成功" })

        openRating()
        rate(R.id.ratingBar1, 1f)
        rate(R.id.ratingBar2, 1f)
        rate(R.id.ratingBar3, 1f)
        Host.type(R.id.remarkEt, "再评一次")
        Host.click("提交")
        // The second rating is refused by the backend, which keeps the single appraisal.
        assertTrue(Host.run(2_000) { Host.toast() == "该订单已评价" })
        assertEquals(1, backend.recharge.appraisals.size)
    }
}
