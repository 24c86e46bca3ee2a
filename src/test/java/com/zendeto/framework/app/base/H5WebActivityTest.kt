/*
 * Exercises H5WebActivity's page and its JsInterface bridge. Since the WebView renders nothing
 * here, WebPage plays the page: it fetches the HTML from the URL the activity loaded and hands its
 * title to the activity's chrome client. It then runs each window.JsInterface call found in the
 * script or in a button's onclick by invoking the matching annotated method on a bridge thread,
 * then idling the main looper. setUp stores a signed-in session in the preferences, which the
 * bridge's answers and the linked URLs carry.
 */
package com.zendeto.framework.app.base

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import com.cyvebex.app.oil.R
import com.zendeto.app.oil.login.AppLoginActivity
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
import org.robolectric.shadows.ShadowDialog
import start.AppRule
import start.Host
import stubs.backend.Backend
import stubs.backend.Users
import java.net.URL
import kotlin.concurrent.thread

/**
 * A stand-in page as the activity's WebView would run it (Robolectric's WebView loads nothing): fetched over HTTP
 * from the URL the activity loaded, its title handed to the activity's WebChromeClient, and its script's
 * window.JsInterface calls made on the object the activity added, from a bridge thread as in a WebView.
 */
internal class WebPage(activity: Activity) {
    private val webView: WebView = activity.findViewById(R.id.webView)
    /**
     * Only set once the activity has called loadUrl, so a WebPage is built after launching.
     */
    val url: String = shadowOf(webView).lastLoadedUrl
    /**
     * A blocking HTTP GET from the test thread to the backend.
     */
    private val html = URL(url).readText()
    private val title = Regex("<title>(.*?)</title>").find(html)!!.groupValues[1]

    /** The page has loaded: the title arrives and the script runs. Returns what its bridge calls answered. */
    fun load(): List<Any?> {
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, title)
        // Only the first script block is scanned; its calls run in source order and each answer is
        // kept, so four calls give four entries.
        return CALL.findAll(html.substringAfter("<script>").substringBefore("</script>")).map { run(it) }.toList()
    }

    /** Taps the page's button [label]. */
    fun tap(label: String) {
        // The label must be the button's whole text right after its onclick attribute; escaping
        // keeps characters such as parentheses literal.
        val onclick = Regex("onclick=\"([^\"]*)\">" + Regex.escape(label) + "</button>").find(html)
            ?: throw AssertionError("no button \"$label\" on $url")
        // Only the first bridge call in the handler runs.
        run(CALL.find(onclick.groupValues[1])!!)
    }

    private fun run(call: MatchResult): Any? {
        val bridge = shadowOf(webView).getJavascriptInterface("JsInterface")
        // Arguments are only single-quoted strings, passed as String: 'a', 'b' gives [a, b].
        val args = Regex("'([^']*)'").findAll(call.groupValues[2]).map { it.groupValues[1] }.toList()
        // single fails when no method, or more than one, has this name, argument count and
        // annotation.
        val method = bridge.javaClass.methods.single {
            it.name == call.groupValues[1] && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        var answer: Any? = null
        var failure: Throwable? = null
        // A separate thread, as a WebView calls its interface off the main thread; join waits, and
        // a thrown error is carried back and rethrown on the test thread.
        thread(name = "JavaBridge") {
            try {
                answer = method.invoke(bridge, *args.toTypedArray())
            } catch (e: Throwable) {
                failure = e
            }
        }.join()
        failure?.let { throw it }
        // Whatever the bridge posted to the main thread, such as a toast, a start or a finish,
        // runs before the call returns.
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    companion object {
        /**
         * Group 1 is the method name, group 2 the comma-separated quoted arguments, as in
         * window.JsInterface.f('x', 'y').
         */
        private val CALL = Regex("window\\.JsInterface\\.(\\w+)\\(((?:'[^']*'(?:,\\s*)?)*)\\)")

        /** The text on the clipboard. */
        fun clipboard(): String =
            (Host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

        /** Waits for the share QR dialog's image; returns its width in pixels. */
        fun qrImageWidth(): Int {
            val image = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.shareQrIv)
            // The image is filled in later, so this waits up to three seconds of app time for a
            // bitmap.
            assertTrue(Host.run(3_000) { image.drawable is BitmapDrawable })
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            return (image.drawable as BitmapDrawable).bitmap.width
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class H5WebActivityTest {

    @get:Rule
    val appRule = AppRule()

    private lateinit var backend: Backend
    private lateinit var user: Users.User
    private lateinit var activityUrl: String

    @Before
    fun setUp() {
        backend = Host.backend()
        user = backend.users.add("13800138000", Util.MD5HexStr("abc12345"))
        user.token = "t"
        val prefs = SpManager.getInstance().userPreferences
        // Token "t" on both the backend user and the preferences leaves the app signed in without
        // the login screen.
        prefs.userToken = "t"; prefs.loginId = user.phone; prefs.customerId = user.userId
        SpManager.getInstance().phonePreferences.phoneSn = "SN20240001"
        activityUrl = backend.root() + "pages/h5/activity?user_id=" + user.userId
    }

    private fun open(url: String): WebPage {
        Host.launch(H5WebActivity::class.java, Intent().putExtra("data", url))
        return WebPage(Host.current).also { it.load() }
    }

    @Test
    fun loadsTheGivenPageTakesItsTitleAndTheBridgeAnswersWithTheSession() {
        Host.launch(H5WebActivity::class.java, Intent().putExtra("data", activityUrl))
        val page = WebPage(Host.current)
        assertEquals(activityUrl, page.url)
        val answers = page.load()
        assertTrue(Host.texts().contains("加油优惠活动"))
        // Four script calls, in order: user id, phone serial, token, and one answering null.
        assertEquals(listOf(user.userId, "SN20240001", "t", null), answers)
    }

    @Test
    fun startNewPageOpensTheLinkedPageForTheUser() {
        open(activityUrl).tap("活动详情")
        // A top activity with a different data URL means the detail page was opened.
        assertTrue(Host.run(1_000) { Host.current.intent.getStringExtra("data") != activityUrl })
        val detail = WebPage(Host.current)
        assertEquals(backend.root() + "pages/h5/detail?user_id=" + user.userId, detail.url)
        detail.load()
        assertTrue(Host.texts().contains("活动详情"))
    }

    @Test
    fun closeFromThePageEndsIt() {
        val page = open(activityUrl)
        // Kept before the tap, since Host.current may move once the activity finishes.
        val web = Host.current
        page.tap("关闭")
        assertTrue(Host.run(500) { web.isFinishing })
    }

    @Test
    fun aVisitorIsSentToLogin() {
        // An empty customerId makes the user a visitor, and the URL's user_id is empty to match.
        SpManager.getInstance().userPreferences.customerId = ""
        open(backend.root() + "pages/h5/activity?user_id=").tap("登录后参加")
        assertTrue(Host.runUntil(AppLoginActivity::class.java, 1_000))
    }

    @Test
    fun shareCallsWithoutWeChatThenQrAndCopyLink() {
        val page = open(activityUrl)
        page.tap("分享给好友")
        assertEquals("您尚未安装微信客户端", Host.toast())
        page.tap("二维码分享")
        // 120 dp converted to pixels for the current screen density.
        assertEquals(Util.dip2px(Host.current, 120f), WebPage.qrImageWidth())
        page.tap("复制链接")
        // The copied link is the page URL with the user id cut off, so it ends at user_id=.
        assertEquals(activityUrl.removeSuffix(user.userId), WebPage.clipboard())
        assertEquals("链接已复制，快去粘贴", Host.toast())
    }
}
