/*
 * Shows a web page whose URL arrives in the launch intent's "data" extra, and adds native sharing,
 * QR codes and photo upload for that page. The flow is startH5WebActivity, then onCreate, initView
 * and initWebView, which configures the WebView, loads the URL and exposes JsInterface; a
 * broadcast with the close action finishes the activity. The web client records failing URLs in
 * mFailUrl, and onBack reads it to skip those history entries. Sharing parses the stored shareUrl
 * JSON into a Js2ShareBean and offers WeChat session or timeline, a QR dialog or the clipboard.
 * Upload callbacks handed over by the chrome client are held in mUploadMessage or
 * mFilePathCallback until onActivityResult or cancelCallBack answers and clears them.
 */
package com.zendeto.framework.app.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.zendeto.app.oil.data.local.Js2ShareBean
import com.zendeto.app.oil.share.WxApi
import com.zendeto.framework.app.content.FwContext
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.PhotoUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.cyvebex.app.oil.R
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.File
import java.util.Hashtable

import org.slf4j.LoggerFactory

/**
 * h5的webview页面
 */
@SuppressLint("SetJavaScriptEnabled")
class H5WebActivity : BaseActivity() {
    /**
     * Set in initView; stays null when onCreate finished early for lack of a URL, which is why
     * onDestroy checks it.
     */
    private var webView: WebView? = null
    private var url: String? = null
    private var shareDialog: Dialog? = null
    private var shareQrDialog: Dialog? = null
    /**
     * Last URL reported by onReceivedError; starts as "" and is only compared against history URLs
     * in onBack.
     */
    var mFailUrl: String? = ""

    /**
     * Finishes the activity on any broadcast it receives. onCreate registers it only when a URL
     * was present, and onDestroy unregisters it under the same url != null test so the two stay
     * paired.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * With no "data" extra the activity finishes without building the WebView or registering the
     * receiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_web)
        val intent = intent
        if (intent != null) {
            url = intent.getStringExtra("data")
        }
        if (url != null) {
            initView()
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.skyworth.insurance.JsInterface.jsCloseWebView")
            registerReceiver(receiver, intentFilter)
        } else {
            // 初始化不成功时关闭此Activity
            finish()
        }
    }

    /**
     * The request codes chain from one another: FILECHOOSER_RESULTCODE is 1, REQ_CAMERA is 2 and
     * REQ_CHOOSE is 3. onActivityResult uses REQ_CAMERA and REQ_CHOOSE to tell camera results from
     * gallery results.
     */
    companion object {
        private val logger = LoggerFactory.getLogger(H5WebActivity::class.java)
        private var FILECHOOSER_RESULTCODE = 1
        private var REQ_CAMERA = FILECHOOSER_RESULTCODE + 1
        private var REQ_CHOOSE = REQ_CAMERA + 1
        fun getFILECHOOSER_RESULTCODE() = FILECHOOSER_RESULTCODE
        /**
         * 启动intent
         */
        fun startH5WebActivity(context: Context, url: String) {
            // An empty URL starts nothing, so onCreate always sees a URL when launched from here.
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, H5WebActivity::class.java)
            intent.putExtra("data", url)
            context.startActivity(intent)
        }

        /**
         * Same as startH5WebActivity but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
         * the context is not an Activity.
         */
        fun startTaskH5WebActivity(context: Context, url: String) {
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, H5WebActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("data", url)
            context.startActivity(intent)
        }
    }

    /**
     * The WebView is detached from its parent before destroy(). The receiver is unregistered only
     * when url is set, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            (webView!!.parent as ViewGroup).removeView(webView)
            webView!!.destroy()
        }
        if (url != null) {
            unregisterReceiver(receiver)
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        webView = findViewById(R.id.webView)
        initWebView()
    }

    /**
     * Walks history backwards from step -1, going one step further each time, until it finds an
     * entry whose URL is non-null, differs from mFailUrl and differs from the current URL; it then
     * jumps there. Example: history [A, F, B], current B, mFailUrl F. Step -1 is F and is skipped;
     * step -2 is A, so it calls goBackOrForward(-2).
     */
    override fun onBack(v: View?) {
        val history = webView!!.copyBackForwardList()
        var last: WebHistoryItem?
        var url: String? = webView!!.url
        var index = -1
        var history_url = ""
        while (webView!!.canGoBackOrForward(index)) {
            // currentIndex + index gives the absolute list position, and canGoBackOrForward has
            // already confirmed that the step is in range.
            last = history.getItemAtIndex(history.currentIndex + index)
            val lastUrl = last!!.url
            if (lastUrl != null && url != null && lastUrl != mFailUrl && url != lastUrl) {
                webView!!.goBackOrForward(index)
                history_url = lastUrl
                break
            }
            index--
        }
        // If no usable entry was found, the activity's own back handling runs. It also runs when
        // the list holds exactly two entries and the current page is the failed URL, even after a
        // jump was made above.
        if (TextUtils.isEmpty(history_url)) {
            onBackPressed()
        } else if (history.size == 2 && url == mFailUrl) {
            onBackPressed()
        }
    }


    /**
     * 分享到微信
     */
    fun sharePageWeb(sceneId: Int): String {
        // Returns an error text for the caller to toast: "参数错误" when the bean is null or any of
        // url, title, img or description is empty, and "参数异常" when parsing throws. It returns ""
        // once validation passes, including when WxApi.api() is null or WeChat is missing.
        var jsBean: Js2ShareBean? = null
        try {
            jsBean = Gson().fromJson(SpManager.getInstance().userPreferences.shareUrl, Js2ShareBean::class.java)
            if (jsBean == null || TextUtils.isEmpty(jsBean.url) || TextUtils.isEmpty(jsBean.title) || TextUtils.isEmpty(jsBean.img) || TextUtils.isEmpty(jsBean.description)) {
                return "参数错误"
            }
        } catch (e: Exception) {
            return "参数异常"
        }


        var webpage = WXWebpageObject()
        webpage.webpageUrl = jsBean!!.url
        var msg = WXMediaMessage(webpage)
        msg.title = jsBean.title
        msg.description = jsBean.description
        try {
            // img holds a Base64 image. It is decoded, scaled to 100x100 for the thumbnail, and
            // the full bitmap is recycled after scaling. Any failure is only logged, so the
            // message goes out without a thumbnail.
            val bitmapBytes = Base64.decode(jsBean.img, Base64.DEFAULT)
            var bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
            val thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
            bitmap.recycle()
            msg.thumbData = PhotoUtil.bmpToByteArray(thumbBmp, true)  // 设置缩略图
        } catch (e: Exception) {
            Log.e("Exception", e.message)
        }

        val req = SendMessageToWX.Req()
        // For example "webpage" followed by the current millisecond count, so that each request
        // gets its own transaction string.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = sceneId
        // When WxApi.api() returns null, nothing is sent and no toast appears.
        val wxApi = WxApi.api()
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled) {
                WxApi.api()?.sendReq(req)
            } else {
                toastShort("您尚未安装微信客户端")
            }
        }
        return ""
    }

    /**
     * Returns "" when any field is empty, and null when parsing throws, since jsBean then stays
     * null. Callers test with TextUtils.isEmpty, which treats both the same.
     */
    fun getShareUrl(): String? {
        var jsBean: Js2ShareBean? = null
        try {
            jsBean = Gson().fromJson(SpManager.getInstance().userPreferences.shareUrl, Js2ShareBean::class.java)
            if (jsBean == null || TextUtils.isEmpty(jsBean.url) || TextUtils.isEmpty(jsBean.title) || TextUtils.isEmpty(jsBean.img) || TextUtils.isEmpty(jsBean.description)) {
                return ""
            }
        } catch (e: Exception) {
        }
        return jsBean?.url
    }

    private fun buildTransaction(type: String?): String {
        // A null type gives just the millisecond count; otherwise the type is used as a prefix.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Any previous share dialog is cancelled first so that only one is shown. Every row dismisses
     * the dialog before acting. The two WeChat rows toast a non-empty result from sharePageWeb,
     * while the QR and link rows depend on getShareUrl returning a non-empty URL.
     */
    private fun showShareDialog() {
        shareDialog?.cancel()
        shareDialog = Dialog(this, R.style.BottomDialog)
        val inflater = LayoutInflater.from(this)
        val rootView = inflater.inflate(R.layout.dialog_share_content_layout, null)
        rootView.findViewById<View>(R.id.shareWxLayout).setOnClickListener {
            shareDialog?.dismiss()
            val msg = sharePageWeb(SendMessageToWX.Req.WXSceneSession)
            if (!TextUtils.isEmpty(msg)) {
                toastShort(msg)
                return@setOnClickListener
            }
        }
        rootView.findViewById<View>(R.id.shareWxTimeLineLayout).setOnClickListener {
            shareDialog?.dismiss()
            val msg = sharePageWeb(SendMessageToWX.Req.WXSceneTimeline)
            if (!TextUtils.isEmpty(msg)) {
                toastShort(msg)
                return@setOnClickListener
            }
        }
        rootView.findViewById<View>(R.id.shareQrLayout).setOnClickListener {
            shareDialog?.dismiss()
            val shareUrl = getShareUrl()
            if (TextUtils.isEmpty(shareUrl)) {
                toastShort("邀请链接获取失败")
            } else {
                // The preceding isEmpty check ensures shareUrl is non-null here.
                showShareQrDialog(shareUrl!!)
            }
        }
        rootView.findViewById<View>(R.id.shareLinkLayout).setOnClickListener {
            shareDialog?.dismiss()
            val shareUrl = getShareUrl()
            if (TextUtils.isEmpty(shareUrl)) {
                toastShort("邀请链接获取失败")
            } else {
                showShareClipboard(shareUrl)
            }
        }
        rootView.findViewById<View>(R.id.shareCancelLayout).setOnClickListener {
            shareDialog?.dismiss()
        }
        shareDialog?.setContentView(rootView)
        // layoutParams is read only after setContentView, because a view inflated with a null
        // parent has none until the dialog window adds it. The width is then set to the full
        // screen width in pixels.
        val layoutParams = rootView.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels
        rootView.layoutParams = layoutParams
        shareDialog?.window?.setGravity(Gravity.BOTTOM)
        shareDialog?.show()
    }

    /**
     * Puts shareUrl on the clipboard as plain text labelled "text". The share dialog is dismissed
     * in both branches, and the toast reports whether the clipboard service was available.
     */
    fun showShareClipboard(shareUrl: String?) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE)
        // 将文本内容放到系统剪贴板里。
        if (cm is ClipboardManager) {
            cm.setPrimaryClip(ClipData.newPlainText("text", shareUrl))
            shareDialog?.dismiss()
            toastShort("链接已复制，快去粘贴")
        } else {
            shareDialog?.dismiss()
            toastShort("复制失败")
        }
    }

    /**
     * The dialog is shown at once with an empty image. The QR code and logo are built on a new
     * thread, and the result is posted through the main looper, because views may only be touched
     * on the UI thread.
     */
    fun showShareQrDialog(url: String) {
        shareQrDialog?.cancel()
        shareQrDialog = Dialog(this, R.style.BottomDialog)
        val inflater = LayoutInflater.from(this)
        val rootView = inflater.inflate(R.layout.dialog_share_qr_layout, null)
        val shareQrIv: ImageView = rootView.findViewById(R.id.shareQrIv)
        val closeIv: ImageView = rootView.findViewById(R.id.closeIv)
        closeIv.setOnClickListener {
            shareQrDialog?.dismiss()
        }
        shareQrDialog?.setContentView(rootView)
        val layoutParams = rootView.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels
        rootView.layoutParams = layoutParams
        shareQrDialog?.window?.setGravity(Gravity.CENTER)
        shareQrDialog?.show()
        // 分线程生成二维码
        val thread1 = Thread {
            var logoBitmap: Bitmap? = null
            // 生成二维码
            var bitmap: Bitmap? = createQRCode(url, Util.dip2px(this, 120f))
            // 生成logo
            logoBitmap = assets.open("logo.png").use { BitmapFactory.decodeStream(it) }
            bitmap = addLogo(bitmap, logoBitmap)
            val newBitmap = bitmap
            Handler(mainLooper).post {
                shareQrIv.setImageBitmap(newBitmap)
            }
        }
        thread1.start()
    }

    /**
     * 生成二维码 *
     */
    internal fun createQRCode(url: String, widthAndHeight: Int): Bitmap {
        // UTF-8 lets non-ASCII URLs encode correctly. Level H is ZXing's highest error correction,
        // so the code still scans when the centred logo covers part of it.
        val hst = Hashtable<EncodeHintType, Any>()
        hst[EncodeHintType.CHARACTER_SET] = "utf-8"
        hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

        // 构造矩阵式
        val matrix = MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hst)
        val width = matrix.width
        val height = matrix.height

        // 二维矩阵转为数据像素
        val pixels = IntArray(width * height)
        for (y in 0 until height) { // 从行开始迭代二维码
            for (x in 0 until width) {  // 遍历列
                if (matrix[x, y]) {
                    pixels[y * width + x] = -0x1000000    // 设置成黑色
                } else {
                    pixels[y * width + x] = -0x1      // 设置成白色
                }
            }
        }
        // 转为bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /**
     * 添加logo *
     */
    internal fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
        if (src == null) {
            return null
        }

        if (logo == null) {
            return src
        }

        //获取图片的宽高
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height

        if (srcWidth == 0 || srcHeight == 0) {
            return null
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src
        }

        //logo大小为二维码整体大小的1/6
        val scaleFactor = srcWidth * 1.0f / 6 / logoWidth
        var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(src, 0f, 0f, null)
            // The scale pivots on the centre, and the logo is placed at its centred position in
            // unscaled coordinates, so it stays centred after scaling. With 0.5 and a 120 px logo
            // on a 360 px code, its left edge maps to 180 - 30 = 150.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f)
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            // Any drawing failure yields null, and the QR dialog then shows no image.
            bitmap = null
        }

        return bitmap
    }

    @SuppressLint("AddJavascriptInterface",)
    private fun initWebView() {
        webView!!.requestFocus()
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView!!.isSaveEnabled = false
        if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 11) {
            webView!!.removeJavascriptInterface("searchBoxJavaBridge_")
            webView!!.removeJavascriptInterface("accessibility")
            webView!!.removeJavascriptInterface("accessibilityTraversal")
        }

        val settings = webView!!.settings
        //支持javascript交互
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // 缓存模式
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.defaultTextEncodingName = "UTF-8"
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Stays true until onPageFinished clears it, so text and layout load before network
        // images.
        settings.blockNetworkImage = true // 页面加载完成前先不加载网络图片

        // 支持缩放
        settings.setSupportZoom(true)
        // 启用内置缩放
        settings.builtInZoomControls = true
        // 设置不出现缩放工具
        settings.displayZoomControls = false
        // 文字缩放比例
        settings.setTextZoom(100)
        // 设置推荐使用的窗口。使用html的viewport标签或者在内容窗口中使用wide viewport模式的布局技术
        settings.useWideViewPort = true
        // 缩放至屏幕的大小
        settings.loadWithOverviewMode = true

        webView!!.loadUrl(url)
        //添加接口,JS回调
        webView!!.addJavascriptInterface(JsInterface(this), "JsInterface")
        // Consuming every long press keeps the WebView's default text selection and context menu
        // from appearing.
        webView!!.setOnLongClickListener { true }
        webView!!.webViewClient = MyWebViewClient()
        webView!!.webChromeClient = MyWebChromeClient()
    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * Every link is loaded in this same WebView. Returning true stops the system from handing
         * the URL to another app.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            view?.loadUrl(url)
            return true
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            // 开始加载网页
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Any certificate error cancels the load.
            handler?.cancel()
        }

        override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
            // 处理手机按键
            return super.shouldOverrideKeyEvent(view, event)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // 加载资源文件
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            // 网页加载完毕
            webView!!.settings.blockNetworkImage = false
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // 网页加载出错
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Recorded so that onBack can skip this URL in history.
            mFailUrl = failingUrl
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(
            view: WebView?,
            newProgress: Int
        ) {
            // 加载进度条
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(
            view: WebView?,
            title: String?
        ) {
            // 网页标题
            setCommTitle(title)
            super.onReceivedTitle(view, title)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
            // A pending callback is answered with null before being replaced, so the page is not
            // left waiting. The picker opens only when PermissionUtils reports the permission;
            // otherwise onRequestPermissionsResult resumes once it is granted.
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
            }

            mUploadMessage = uploadMsg

            if (PermissionUtils.isCameraPermission(this@H5WebActivity, PermissionUtils.CAMERA_AND_STORAGE_REQUESTCODE)) {
                selectContractPic()
            }
        }

        /**
         * Same handling as the three-argument form, for the one-argument signature.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
            }
            mUploadMessage = uploadMsg
            if (PermissionUtils.isCameraPermission(this@H5WebActivity, PermissionUtils.CAMERA_AND_STORAGE_REQUESTCODE)) {
                selectContractPic()
            }
        }

        /**
         * Same handling as the three-argument form, for the two-argument signature.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
            }
            mUploadMessage = uploadMsg
            if (PermissionUtils.isCameraPermission(this@H5WebActivity, PermissionUtils.CAMERA_AND_STORAGE_REQUESTCODE)) {
                selectContractPic()
            }
        }

        /**
         * Returning true tells the WebView that this activity owns filePathCallback and must call
         * onReceiveValue on it exactly once, either with URIs or with null.
         */
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {

            if (mFilePathCallback != null) {
                mFilePathCallback!!.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback

            if (PermissionUtils.isCameraPermission(this@H5WebActivity, PermissionUtils.CAMERA_AND_STORAGE_REQUESTCODE)) {
                selectContractPic()
            }

            return true
        }
    }

    /**
     * At most one pending callback of each kind is kept; each is cleared as soon as it has been
     * answered.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PermissionUtils.CAMERA_AND_STORAGE_REQUESTCODE -> {
                // Only the first grant result is checked. A denial toasts, and the pending
                // callbacks stay set until a later cancel or result.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectContractPic()
                } else {
                    toastShort("读写和拍照权限被拒绝")
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera branch runs whatever the result code is. A missing photo, one under 100
        // bytes, or an exception calls cancelCallBack, which answers null and clears the
        // callbacks, so the deliveries below find them null and skip.
        if (requestCode == REQ_CAMERA) {// 拍照
            try {
                val file = File(cameraUri!!.path)
                if (file.exists()) {
                    if (file.length() < 100) {
                        cancelCallBack()
                    }
                } else {
                    cancelCallBack()
                }
            } catch (e: Exception) {
                cancelCallBack()
            }
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(cameraUri)
                mUploadMessage = null
            }
            if (mFilePathCallback != null) {
                val result = arrayOf(cameraUri!!)
                mFilePathCallback!!.onReceiveValue(result)
                mFilePathCallback = null
            }
            return
        }
        // Any other request code, or a result that is not RESULT_OK, answers the page with null.
        if (resultCode != Activity.RESULT_OK || requestCode != REQ_CHOOSE) {
            cancelCallBack()
            return
        }
        // Each path becomes a file URI. A single-URI callback receives each one in turn, while the
        // array callback receives them all at once.
        val pasthList = parseIntent(data)
        if (pasthList.size > 0) {
            val uriArray = arrayOfNulls<Uri>(pasthList.size)
            for (i in pasthList.indices) {
                uriArray[i] = Uri.fromFile(File(pasthList[i]))
                if (mUploadMessage != null) {
                    mUploadMessage!!.onReceiveValue(uriArray[i])
                }
            }
            if (mUploadMessage != null) {
                mUploadMessage = null
            }
            if (mFilePathCallback != null) {
                // Every slot was filled in the loop above, so requireNoNulls passes.
                mFilePathCallback!!.onReceiveValue(uriArray.requireNoNulls())
                mFilePathCallback = null
            }
        } else {
            cancelCallBack()
        }

    }

    /**
     * Answers whichever callbacks are pending with null and clears them, so neither is answered
     * twice.
     */
    private fun cancelCallBack() {
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(null)
            mUploadMessage = null
        }
        if (mFilePathCallback != null) {
            mFilePathCallback!!.onReceiveValue(null)
            Log.e("", "cancelCallBack")
            mFilePathCallback = null
        }
    }

    /**
     * cameraUri is set by openCamera and read when the REQ_CAMERA result arrives. The compress
     * values share its timestamp.
     */
    private var cameraUri: Uri? = null
    private var compressUri: Uri? = null
    private var imagePaths: String? = null
    private var compressImagePaths: String? = null

    /**
     * The original and compressed paths use the same timestamp so that the pair matches. makeFile
     * prepares each path, and EXTRA_OUTPUT makes the camera write the photo to cameraUri.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 跳转到相机Activity
        val timeStamp = System.currentTimeMillis()
        imagePaths = FwContext.getInstance().context.cacheDir.toString() + "img/temp/" + timeStamp + ".jpg"
        cameraUri = Uri.fromFile(makeFile(imagePaths!!))
        compressImagePaths = FwContext.getInstance().context.cacheDir.toString() + "img/compress/" + timeStamp + ".jpg"
        compressUri = Uri.fromFile(makeFile(compressImagePaths!!))
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)//指定图片输出地址
        startActivityForResult(intent, REQ_CAMERA)
    }

    /**
     * Creates the parent directories for a new path, or deletes an existing file. Either way the
     * path is empty afterwards, so the size check in onActivityResult sees only fresh camera
     * output.
     */
    private fun makeFile(imagePaths: String): File {
        val toFile = File(imagePaths)
        if (!toFile!!.exists()) {
            toFile!!.parentFile.mkdirs()
        } else if (toFile!!.exists()) {
            toFile!!.delete()
        }
        return toFile!!
    }

    private fun afterOpenCamera() {
        // Registers the photo at imagePaths with the gallery, so imagePaths must already have been
        // set by openCamera.
        addImageGallery(File(imagePaths))
    }

    /**
     * Inserts a MediaStore row with the file's absolute path and an image/jpeg MIME type.
     */
    private fun addImageGallery(file: File) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun chosePic() {
        // Lets the user pick any image through a chooser with no title. The result comes back
        // under REQ_CHOOSE and takes the path-list branch of onActivityResult.
        var intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"//匹配所有图片
        startActivityForResult(Intent.createChooser(intent, null), REQ_CHOOSE)
    }

    private fun parseIntent(data: Intent?): ArrayList<String> {
        val list = ArrayList<String>()
        return list
    }

    fun selectContractPic() {
    }
}
