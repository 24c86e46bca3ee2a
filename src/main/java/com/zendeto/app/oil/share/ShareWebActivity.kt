/*
 * Shows a web page in a WebView and lets the user share a link read from user preferences, either
 * as a WX webpage message, a QR code or a clipboard copy. onCreate reads the URL from the "data"
 * extra, configures the WebView in initWebView and registers a broadcast receiver; onDestroy tears
 * down the WebView, the WxApi.api() object and that receiver. Each share option re-parses the
 * shareUrl preference as a Js2ShareBean on every tap, through sharePageWeb or getShareUrl, so the
 * options always use whatever value is stored at that moment. The QR option renders its bitmap on
 * a worker thread and posts it back to the main looper. onBack walks the history list to skip
 * entries equal to the current page or the last failed URL.
 */
package com.zendeto.app.oil.share

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.Js2ShareBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.JsInterface
import com.zendeto.framework.app.util.PhotoUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.util.Hashtable

@SuppressLint("SetJavaScriptEnabled")
class ShareWebActivity : BaseActivity() {
    /**
     * Both actions are registered in onCreate and matched by the receiver below; only the close
     * action has an effect, finishing the activity.
     */
    val ACTION_SHARE_RESPONSE = "action_wx_share_response"
    val ACTION_CLOSE_RESPONSE = "com.skyworth.insurance.JsInterface.jsCloseWebView"

    companion object {
        /**
         * The URL goes under the "data" key, which is the only extra onCreate reads.
         */
        fun startShareWebActivity(context: Context, url: String) {
            val intent = Intent(context, ShareWebActivity::class.java)
            intent.putExtra("data", url)
            context.startActivity(intent)
        }
    }

    private var shareDialog: Dialog? = null
    private var shareQrDialog: Dialog? = null
    private var url: String? = null
    /**
     * Set by MyWebViewClient.onReceivedError to the latest failing URL and read by onBack to skip
     * that entry; null until a load fails.
     */
    var mFailUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_web)

        val intent = getIntent()
        if (intent != null) {
            url = intent.getStringExtra("data")
        }
        // Without a URL the activity finishes, but onCreate still runs to the end, so the receiver
        // is registered either way and the unregister in onDestroy always has a matching
        // registration.
        if (url != null) {
            initWebView()
        } else {
            finish()
        }

        // The share entry starts hidden; once shown, a tap opens the bottom share sheet.
        findViewById<LinearLayout>(R.id.shareLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.shareLayout).setOnClickListener {
            showShareDialog()
        }

        val filter = IntentFilter()
        filter.addAction(ACTION_CLOSE_RESPONSE)
        filter.addAction(ACTION_SHARE_RESPONSE)
        registerReceiver(receiver, filter)

    }


    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy() so it is detached from the view
        // tree when released.
        if (findViewById<WebView>(R.id.webView) != null) {
            val parent: ViewParent? = findViewById<WebView>(R.id.webView)!!.getParent()
            val webView = findViewById<WebView>(R.id.webView)
            (parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        val iwxapi = WxApi.api()
        //反注册
        if (iwxapi != null) {
            iwxapi.unregisterApp()
        }
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver)
    }

    /**
     * Searches backwards from one step behind the current entry, skipping entries whose URL equals
     * the current page or mFailUrl, and jumps to the first other one. Example: history [A, B, C]
     * at C with mFailUrl = B: step -1 is B (skipped), step -2 is A, so goBackOrForward(-2) loads
     * A. If the loop reaches the start of history, targetUrl stays empty.
     */
    override fun onBack(v: View?) {
        val backForwardList = findViewById<WebView>(R.id.webView)!!.copyBackForwardList()
        var targetUrl: String = ""
        val currentUrl = findViewById<WebView>(R.id.webView)!!.url
        var backView = -1
        while (findViewById<WebView>(R.id.webView)!!.canGoBackOrForward(backView)) {
            // The index currentIndex + backView is valid because canGoBackOrForward(backView) has
            // just confirmed that many steps exist.
            val extendUrl: WebHistoryItem = backForwardList.getItemAtIndex(backForwardList.currentIndex + backView)
            val url = extendUrl.url
            if (url == mFailUrl || currentUrl == url) {
                backView--
            } else {
                findViewById<WebView>(R.id.webView)!!.goBackOrForward(backView)
                targetUrl = url
                break
            }
        }
        // No earlier page found: fall back to the normal back handling. After a jump, the activity
        // closes as well only when history holds exactly two entries and the current page is the
        // failed URL.
        if (TextUtils.isEmpty(targetUrl)) {
            onBackPressed()
        } else if (backForwardList.size != 2 || currentUrl != mFailUrl) {
        } else {
            onBackPressed()
        }
    }

    /**
     * Returns "" when the request was built, and otherwise a short message for the caller to
     * toast. A null bean (nothing parseable stored) or any empty url, title, img or description
     * gives the first message; a parse exception gives the second. sceneId comes from the two WX
     * buttons in showShareDialog (0 and 1).
     */
    public fun sharePageWeb(sceneId: Int): String {
        val shareJS: Js2ShareBean = try {
            val shareUrl1 = SpManager.getInstance().userPreferences.shareUrl
            val bean: Js2ShareBean? = Gson().fromJson(shareUrl1, Js2ShareBean::class.java)
            if (bean == null || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(
                    bean.title
                ) || TextUtils.isEmpty(bean.img) || TextUtils.isEmpty(
                    bean.description
                )
            ) {
                return "参数错误"
            }
            bean
        } catch (e: Exception) {
            return "参数异常"
        }

        val web = WXWebpageObject()
        web.webpageUrl = shareJS.url

        val msg = WXMediaMessage(web)
        msg.title = shareJS.title
        msg.description = shareJS.description

        try {
            // img holds Base64 image data, which is decoded and scaled to a 100x100 thumbnail. The
            // source is recycled only when createScaledBitmap returned a new object. Any failure
            // here, such as bad Base64 or an undecodable image, is logged and the message is sent
            // without thumbData.
            val decode = Base64.decode(shareJS.img, Base64.DEFAULT)
            val thumb = BitmapFactory.decodeByteArray(decode, 0, decode.size)
            val thumbnail = Bitmap.createScaledBitmap(thumb, 100, 100, true)
            if (thumbnail != thumb) thumb.recycle()
            msg.thumbData = PhotoUtil.bmpToByteArray(thumbnail, true)
        } catch (e: Exception) {
            Log.e("Exception", e.message)
        }

        val req = SendMessageToWX.Req()
        // Example value: "webpage" followed by the current millisecond clock.
        req.transaction = buildTransaction("webpage") //transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = sceneId

        val iwxapi = WxApi.api()
        // With no api object nothing is sent and the method still returns "", so the caller shows
        // no message; with the app not installed a toast is shown here instead.
        if (iwxapi != null) {
            if (iwxapi.isWXAppInstalled) WxApi.api()
                ?.sendReq(req) else toastShort("您尚未安装微信客户端")
        }

        return ""
    }

    /**
     * Has three outcomes: the url when all four fields are non-empty, "" when the bean is null or
     * any field is empty, and null when parsing throws. Callers treat both "" and null as failure
     * through TextUtils.isEmpty. img and description are required here too, although only url is
     * returned.
     */
    public fun getShareUrl(): String? {
        try {
            val shareUrl1 = SpManager.getInstance().userPreferences.shareUrl
            val shareJS: Js2ShareBean? = Gson().fromJson(shareUrl1, Js2ShareBean::class.java)
            if (shareJS == null || TextUtils.isEmpty(shareJS.url) || TextUtils.isEmpty(
                    shareJS.title
                ) || TextUtils.isEmpty(shareJS.img) || TextUtils.isEmpty(
                    shareJS.description
                )
            ) {
                return ""
            }
            return shareJS.url
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * A null type yields only the millisecond count.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }


    /**
     * Any previous sheet is cancelled first so shareDialog holds a single instance; every option
     * dismisses the sheet before acting.
     */
    private fun showShareDialog() {
        if (this.shareDialog != null) {
            this.shareDialog!!.cancel()
            this.shareDialog = null
        }
        this.shareDialog = Dialog(this, R.style.BottomDialog)

        val shareDialog =
            LayoutInflater.from(this).inflate(R.layout.dialog_share_content_layout, null)
        shareDialog.findViewById<View>(R.id.shareWxLayout).setOnClickListener {
            this.shareDialog?.dismiss()
            val errorContext = sharePageWeb(0)
            if (!TextUtils.isEmpty(errorContext)) {
                toastShort(errorContext)
            }
        }
        shareDialog.findViewById<View>(R.id.shareWxTimeLineLayout).setOnClickListener {
            this.shareDialog?.dismiss()
            val errorContext = sharePageWeb(1)
            if (!TextUtils.isEmpty(errorContext)) {
                toastShort(errorContext)
            }
        }
        shareDialog.findViewById<View>(R.id.shareQrLayout).setOnClickListener {
            this.shareDialog?.dismiss()
            val shareUrl = getShareUrl()
            if (TextUtils.isEmpty(shareUrl)) {
                toastShort("邀请链接获取失败")
                return@setOnClickListener
            }
            // The !! holds because TextUtils.isEmpty returned false, which rules out null.
            showShareQrDialog(shareUrl!!)
        }
        shareDialog.findViewById<View>(R.id.shareLinkLayout).setOnClickListener {
            this.shareDialog?.dismiss()
            val shareUrl = getShareUrl()
            if (TextUtils.isEmpty(shareUrl)) {
                toastShort("邀请链接获取失败")
                return@setOnClickListener
            }
            showShareClipboard(shareUrl)
        }
        shareDialog.findViewById<View>(R.id.shareCancelLayout).setOnClickListener {
            this.shareDialog?.dismiss()
        }
        // The layout params are read only after setContentView, since a view inflated with a null
        // parent has none until it is added; the width is then forced to the full screen width.
        this.shareDialog!!.setContentView(shareDialog)
        val layoutParams = shareDialog.getLayoutParams()
        layoutParams.width = resources.displayMetrics.widthPixels
        shareDialog.layoutParams = layoutParams
        val window = this.shareDialog!!.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        this.shareDialog!!.show()
    }

    /**
     * Copies the URL as plain text; both branches dismiss the share sheet and toast the result.
     */
    public fun showShareClipboard(shareUrl: String?) {
        val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE)
        if (clipboard != null && clipboard is ClipboardManager) {
            val clipData = ClipData.newPlainText("text", shareUrl)
            clipboard.setPrimaryClip(clipData)
            this.shareDialog?.dismiss()
            toastShort("链接已复制，快去粘贴")
        } else {
            this.shareDialog?.dismiss()
            toastShort("复制失败")
        }
    }

    /**
     * 显示二维码分享
     * @param url
     */
    public fun showShareQrDialog(url: String) {
        // Same single-instance pattern as the share sheet, but centred and holding only an image
        // and a close button.
        if (this.shareQrDialog != null) {
            this.shareQrDialog!!.cancel()
            this.shareQrDialog = null
        }
        this.shareQrDialog = Dialog(this, R.style.BottomDialog)

        val qrView =
            LayoutInflater.from(this).inflate(R.layout.dialog_share_qr_layout, null)
        val shareQrIv = qrView.findViewById<ImageView>(R.id.shareQrIv)
        qrView.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            this.shareQrDialog?.dismiss()
        }
        this.shareQrDialog!!.setContentView(qrView)
        val layoutParams = qrView.getLayoutParams()
        layoutParams.width = resources.displayMetrics.widthPixels
        qrView.layoutParams = layoutParams
        val window = this.shareQrDialog!!.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        this.shareQrDialog!!.show()
        // Encoding the QR code and decoding the logo run off the main thread; the result is posted
        // through a main-looper Handler because views may only be updated there. The image is
        // shown after the dialog is already visible.
        Thread {
            var result: Bitmap? = createQRCode(url, Util.dip2px(this, 120F))
            // logo.png is read from the app assets and the stream is closed by use.
            val bitmap = assets.open("logo.png").use { inputStream -> BitmapFactory.decodeStream(inputStream) }
            // 设置logo
            result = addLogo(result, bitmap)
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                shareQrIv.setImageBitmap(result)
            }
        }.start()
    }

    /**
     * Error correction level H is the highest QR level, which keeps the code readable with the
     * logo drawn over its centre; UTF-8 lets non-ASCII URLs encode. Size is read back from the
     * matrix rather than assumed from the argument.
     */
    @Throws(WriterException::class)
    fun createQRCode(content: String, widthAndHeight: Int): Bitmap {
        var hints: Hashtable<EncodeHintType, Any> = Hashtable<EncodeHintType, Any>()
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        var matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        // Pixels are stored row-major at y * width + x: set modules become opaque black, others
        // opaque white. Example with width 300: module (2, 1) goes to index 302.
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000.toInt()
                } else {
                    pixels[y * width + x] = 0xffffffff.toInt()
                }
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * Null src or zero-size src gives null; a null or zero-size logo returns src unchanged.
     * Otherwise the QR is copied into a new ARGB bitmap with the logo centred on top, and any
     * drawing exception returns null.
     */
    fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
        if (src == null) {
            return null
        }

        if (logo == null) {
            return src
        }

        //获取图片的宽高
        val srcWidth: Int = src.getWidth()
        val srcHeight: Int = src.getHeight()
        val logoWidth: Int = logo.getWidth()
        val logoHeight: Int = logo.getHeight()
        if (srcWidth == 0 || srcHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }

        //logo大小为二维码整体大小的1/6
        var scaleFactor = srcWidth * 1.0f / 6 / logoWidth

        var bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)

        try {
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(src, 0f, 0f, null)
            // The logo is placed at the offset that centres it unscaled, and the scale is taken
            // about the canvas centre, so it stays centred after shrinking.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f)
            canvas.drawBitmap(
                logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null
            )
            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            bitmap = null
        }

        return bitmap
    }


    /**
     * Configures the WebView once from onCreate, then loads url and attaches JsInterface and both
     * clients.
     */
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        findViewById<WebView>(R.id.webView).requestFocus()
        findViewById<WebView>(R.id.webView).scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        findViewById<WebView>(R.id.webView).isSaveEnabled = false
        // 旧版本系统自带的 JS 接口需移除
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && Build.VERSION_CODES.JELLY_BEAN >= Build.VERSION.SDK_INT) {
            findViewById<WebView>(R.id.webView).removeJavascriptInterface("searchBoxJavaBridge_");
            findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibility");
            findViewById<WebView>(R.id.webView).removeJavascriptInterface("accessibilityTraversal");
        }

        findViewById<WebView>(R.id.webView).settings.let {
            it.javaScriptEnabled = true
            // Pages are always fetched fresh, network images stay blocked until onPageFinished,
            // and text zoom is fixed at 100 percent; pinch zoom is allowed without on-screen zoom
            // buttons.
            it.cacheMode = WebSettings.LOAD_NO_CACHE
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
            it.defaultTextEncodingName = "UTF-8"
            it.setRenderPriority(WebSettings.RenderPriority.HIGH)
            it.blockNetworkImage = true
            it.setSupportZoom(true)
            it.setBuiltInZoomControls(true)
            it.setDisplayZoomControls(false)
            it.setTextZoom(100)

            //将图片调整到适合webView的大小
            it.setUseWideViewPort(true)
            it.setLoadWithOverviewMode(true)
        }

        findViewById<WebView>(R.id.webView).loadUrl(url)
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JsInterface(this), "JsInterface")
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        findViewById<WebView>(R.id.webView).setOnLongClickListener { true }
        findViewById<WebView>(R.id.webView).webViewClient = MyWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = MyWebChromeClient()

    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        /**
         * Every navigation is loaded in this same WebView, and returning true stops the default
         * handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Records the URL for onBack to skip.
            mFailUrl = failingUrl
        }

        /**
         * Runs after every page; nothing sets the block back to true, so pages after the first
         * load images right away.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            // 页面加载完成后再加载网络图片
            findViewById<WebView>(R.id.webView)
                ?.settings?.blockNetworkImage = false
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Any SSL error cancels the load, so pages with certificate problems are not shown.
            handler?.cancel()
        }

        override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
            return super.shouldOverrideKeyEvent(view, event)

        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)

        }

    }


    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // The page title becomes the screen title through setCommTitle.
            setCommTitle(title)
            super.onReceivedTitle(view, title)

        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {

        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {

        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {

        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            return true

        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the close broadcast finishes this
     * activity.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.getAction()
            if (action == ACTION_CLOSE_RESPONSE) {
                finish()
            }

            if (action == ACTION_SHARE_RESPONSE) {
            }

        }

    }
}
