/*
 * Tests the invite page. The My tab's 邀请有礼 tile opens ShareWebActivity at the user's invite URL.
 * The page's share, QR and copy-link buttons give the expected toast, image width or clipboard
 * text. invitePage launches the page with the same path and user id the tile uses, and loads it
 * through WebPage, whose tap presses the page's buttons.
 */
package com.zendeto.app.oil.share

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.home.HomeFragmentActivity
import com.zendeto.framework.app.base.WebPage
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

@RunWith(RobolectricTestRunner::class)
class ShareWebActivityTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User

    @Before
    fun setUp() {
        backend = Host.backend()
        user = backend.users.add("13800138000", Util.MD5HexStr("abc12345"))
        user.token = "t"
        val prefs = SpManager.getInstance().userPreferences
        // The customer id in preferences is the backend user's id, so the invite URL and copied
        // link carry user.userId.
        prefs.userToken = "t"; prefs.loginId = user.phone; prefs.customerId = user.userId
    }

    @Test
    fun inviteTileOfTheMyTabOpensTheUsersInvitePage() {
        Host.launch(HomeFragmentActivity::class.java)
        Host.run(1_000)
        Host.click("我的")
        // The grid tile (its item view) whose label is "邀请有礼".
        val found = ArrayList<View>()
        Host.current.window.decorView.findViewsWithText(found, "邀请有礼", View.FIND_VIEWS_WITH_TEXT)
        // Only one shown view may carry the label; hidden copies are ignored.
        var tile = found.single { it.isShown }
        // The click goes to the grid item, the direct child of the RecyclerView.
        while (tile.parent !is RecyclerView) tile = tile.parent as View
        tile.performClick()
        assertTrue(Host.runUntil(ShareWebActivity::class.java, 1_000))
        val loaded = shadowOf(Host.current.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // Only the end is checked, so the test does not depend on the host the app builds the URL
        // with.
        assertTrue(loaded.endsWith("/app/invite/lottery?user_id=" + user.userId))
    }

    /** The invite page as the "My" tab opens it (its path and user_id), served by the stand-in. */
    private fun invitePage(): WebPage {
        // Same path and user id as the tile, but under backend.root().
        val url = backend.root() + "pages/invite/lottery?user_id=" + SpManager.getInstance().userPreferences.customerId
        Host.launch(ShareWebActivity::class.java, Intent().putExtra("data", url))
        return WebPage(Host.current).also { it.load() }
    }

    @Test
    fun shareToChatAndTimelineTellsWeChatIsNotInstalled() {
        val page = invitePage()
        assertTrue(Host.texts().contains("邀请有礼"))
        page.tap("微信好友")
        assertEquals("您尚未安装微信客户端", Host.toast())
        // Cleared so the next check sees only the timeline share's toast.
        ShadowToast.reset()
        page.tap("朋友圈")
        assertEquals("您尚未安装微信客户端", Host.toast())
    }

    @Test
    fun qrShareShowsTheInviteLinksQrImage() {
        invitePage().tap("二维码")
        // The QR image is 120 dp wide, converted to pixels for the current screen.
        assertEquals(Util.dip2px(Host.current, 120f), WebPage.qrImageWidth())
    }

    @Test
    fun copyLinkPutsTheUsersInviteLinkOnTheClipboard() {
        invitePage().tap("复制链接")
        // The copied link is the register page with the user as inviter, not the lottery page.
        assertEquals(backend.root() + "pages/invite/register?inviter=" + user.userId, WebPage.clipboard())
        assertEquals("链接已复制，快去粘贴", Host.toast())
    }
}
