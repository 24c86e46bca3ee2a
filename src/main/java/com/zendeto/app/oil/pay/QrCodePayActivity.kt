/*
 * Shows a payment code, as barcode text plus images, for personal or company payment and then
 * drives the payment that a scan starts. onCreate loads the stored random value and pk and
 * registers a network receiver. It also starts two timers: one rebuilds the code every three
 * minutes through changeBarcode, and the other polls the pre-order status every three seconds with
 * every code made so far. changeBarcode packs the online flag, pay-way type and number and the
 * random value into a digit string via barcode(). When a poll reports an open order, the shared
 * reqQrConsume request is filled, and the user passes fingerprint, payment password or bank
 * password dialogs before reqQrConsume submits it. The pay mode and the checked entry in dataList
 * decide what goes into each code.
 */
package com.zendeto.app.oil.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.local.QrPayWayBean
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.rec.RespPreOrderStatus
import com.zendeto.app.oil.data.req.ReqCancelPayOrder
import com.zendeto.app.oil.data.req.ReqPreOrderStatus
import com.zendeto.app.oil.data.req.ReqQrConsume
import com.zendeto.app.oil.data.req.ReqUserIdBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.randmonkeyboard.BankPwdDialog
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.bskits.Bskits
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.H5WebActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.CRC16
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Hashtable

import kotlinx.android.synthetic.main.activity_qr_code_pay.*

import rx.Subscription

/**
 * Acts as its own RandomNumCallback so that guardRandom receives the random value the bank
 * password dialog needs.
 */
class QrCodePayActivity : BaseActivity(), RandomNumCallback {

    /**
     * Shifted left 25 bits into the code; set by changeBarcode from the checked dataList id, or to
     * 5 in company mode.
     */
    private var carNo: Long = 0
    /**
     * Shifted left 28 bits into the code; changeBarcode sets 4 when the checked id is 3 and 0
     * otherwise.
     */
    private var carType: Long = 0
    /**
     * Shifted left 31 bits into the code; set in onCreate, onResume and by mNetworkChangeListener.
     */
    private var offline: Long = 0                     //1-存在网络 0-无网络
    /**
     * Parsed from preferences by setRandom and OR-ed unshifted into the low bits of the code.
     */
    private var randomInt: Long = 0                   //随机数
    /**
     * Parsed by setRandom and passed to BS_ELGencrypt for every code; not changed after onCreate.
     */
    private var pk: Long = 0                          //公钥
    /**
     * Latest code string; empty before the first changeBarcode and whenever encryption fails,
     * which makes the refresh timer skip its tick.
     */
    internal var payNum = ""

    private var subscription: Subscription? = null       //获取预下单状态Subscription
    private var timerScheduler: CountDownTimer? = null       //动态二维码的计时器
    private var orderQueryTimerScheduler: CountDownTimer? = null   //查询订单状态的计时器

    /**
     * Every code made on this screen, appended by changeBarcode and never cleared; each status
     * poll sends the whole list, and polling does nothing while it is empty.
     */
    private val barcodeList = ArrayList<String>()
    /**
     * COMPANY is set only after ActivationCodeActivity returns RESULT_OK; it fixes carNo to 5 and
     * makes pay-way taps do nothing.
     */
    internal var payMode = PayMode.PERSONAL

    internal var randomKeyboardDialog: RandomKeyboardDialog? = null
    private var bankPwdDialog: BankPwdDialog? = null

    val dataList = arrayListOf<QrPayWayBean>()

    /**
     * Sizes read in onCreate's posted runnable; they stay 0 until layout has run.
     */
    internal var qrCodeIvW: Int = 0
    internal var qrCodeIvH: Int = 0
    internal var barCodeIvW: Int = 0
    internal var barCodeIvH: Int = 0

    private var sheetDialog: BottomSheetDialog? = null

    internal var hasCard = false
    internal var enableOilCard = true

    /**
     * True while a status request is in flight, so the 3-second timer cannot stack requests; reset
     * in both onSuccess and onError.
     */
    private var isEndReqPre = false
    var selectPayWayHint = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //窗口设置禁止截屏
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_qr_code_pay)
        setCommTitle("付款码")

        title_tv_amount.visibility = View.VISIBLE
        title_tv_amount.text = "使用说明"
        title_tv_amount.textSize = 12f
        title_tv_amount.setTextColor(Color.WHITE)
        title_tv_amount.setOnClickListener {
            H5WebActivity.startH5WebActivity(this, "https://app-host.example/consume_rule.html")
        }

        // Initial online flag; the receiver registered below keeps it current afterwards.
        offline = if (Util.isNetWorkConnected(this)) {1L} else {0L}

        // Views report zero size before layout, so the sizes are read in a runnable that runs
        // after it.
        qrCodeIv.post {
            qrCodeIvH = qrCodeIv.height
            qrCodeIvW = qrCodeIv.width
            barCodeIvH = barCodeIv.height
            barCodeIvW = barCodeIv.width
        }

        // Without a stored random value and pk no code can be built, so setup stops here: no click
        // handlers, receiver, timers or password-status query are started.
        if (!setRandom()) {
            return
        }

        selectPayWayLayout.setOnClickListener {
            showDialog()
        }

        addNetworkInfoReceiver()
        timerSchedulerStart()

        // The password-status query waits 500 ms; its reply is handled by
        // QueryPayPwdStatusSubscriber.
        Handler().postDelayed({
            queryPayPwdStatus()
        }, 500)

        // Polling starts now, but reqPreOrderStatus returns at once until changeBarcode has added
        // a code.
        orderQueryTimerSchedulerStart()//预下单状态查询

        refreshBarcodeTv.setOnClickListener {
            changeBarcode()
        }
    }

    /**
     * 生成条形码
     */
    private fun barcode(): String {
        // Packs offline at bit 31, carType from bit 28, carNo from bit 25 and randomInt in the low
        // bits. Example: offline 1, carType 0, carNo 2 and randomInt 12345 give 2147483648 +
        // 67108864 + 12345 = 2214604857.
        val barcodeStr = offline.shl(31) or carType.shl(28) or carNo.shl(25) or randomInt
        // Read as unsigned and padded with leading zeros to at least ten digits, so 12345 becomes
        // 0000012345.
        val time = DecimalFormat("0000000000").format(barcodeStr.readUnsignedLong())

        // The CRC16 result of the digit string, not the digits themselves, is passed to
        // BS_ELGencrypt together with pk.
        val bytes = CRC16().crc16(time)

        var msg = Message()
        // A return of 0 means msg was filled. arg1 is shifted left 16 bits and OR-ed with arg2,
        // then appended as a second zero-padded block; arg1 1 and arg2 2 give 65538, appended as
        // 0000065538. Any other return yields an empty string.
        return if (Bskits.getInstance(applicationContext).BS_ELGencrypt(msg, pk, bytes) == 0) {
            val data = (msg.arg1.toLong().shl(16) or msg.arg2.toLong()).readUnsignedLong()
            val dataAll = time + DecimalFormat("0000000000").format(data)
            dataAll
        } else {
            ""
        }
    }

    private fun showDialog() {
        // Any earlier sheet is cancelled, so only one is open; each call builds a new sheet and
        // adapter over the same dataList.
        sheetDialog?.cancel()
        sheetDialog = BottomSheetDialog(this)
        val sheetView: View = layoutInflater.inflate(R.layout.qr_code_pay_select_way, null)
        sheetView.findViewById<View>(R.id.closeIv)?.setOnClickListener {
            sheetDialog?.dismiss()
        }
        val selectRecyclerView = sheetView.findViewById<RecyclerView>(R.id.selectRecyclerView)!!

        initSelectRv(selectRecyclerView)

        sheetDialog?.setContentView(sheetView)
        // However the sheet is dismissed, the code is rebuilt from the checked entry; with nothing
        // checked no new code is made.
        sheetDialog?.setOnDismissListener {
            for (bean in dataList) {
                if (bean.isCheck) {
                    changeBarcode()
                }
            }
        }
        sheetDialog?.show()
    }

    internal fun initDataList(hasCard: Boolean, enableOilCard: Boolean) {
        // Rebuilds the pay ways in this order: gift card (id 2), balance (id 0), savings card (id
        // 3). The savings card is left out for blacklisted users and is disabled unless the user
        // status is "1". It is dropped when it would be the only entry and is disabled.
        dataList.clear()
        if (hasCard) {
            dataList.add(QrPayWayBean(R.mipmap.ic_giftcard, R.mipmap.ic_giftcard, R.mipmap.ic_giftcard_white, "礼品卡支付", id = 2L, isCheck = true))
        }
        var bankCard: QrPayWayBean? = null
        var oilCard: QrPayWayBean? = null
        if (!SpManager.getInstance().getUserPreferences().isBlackList()) {
            if (SpManager.getInstance().getUserPreferences().getUserStatus() == "1") {
                bankCard = QrPayWayBean(R.mipmap.ic_bankcard, R.mipmap.ic_bankcard, R.mipmap.ic_bankcard_white, "储蓄卡支付", id = 3L, isCheck = false)
            } else {
                bankCard = QrPayWayBean(R.mipmap.ic_bankcard, R.mipmap.ic_bankcard_un, R.mipmap.ic_bankcard_white, "储蓄卡支付", id = 3L, isCheck = false, enable = false)
            }
        }
        if (enableOilCard) {
            oilCard = QrPayWayBean(R.mipmap.ic_oil_card_en, R.mipmap.ic_oil_card_un, R.mipmap.ic_oil_card_white, "余额支付", id = 0L, isCheck = false, enable = enableOilCard)
        }
        // The gift card, when present, is the checked entry; otherwise balance is checked, or
        // failing that an enabled savings card. Example: no gift card, oil card enabled and status
        // "1" give [balance checked, savings]. No gift card, oil card disabled and status not "1"
        // give an empty list.
        if (dataList.isEmpty()) {
            if (oilCard != null && oilCard.enable) {
                oilCard.isCheck = true
            } else if (bankCard != null && bankCard.enable){
                bankCard.isCheck = true
            }
        }
        if (oilCard != null) {
            dataList.add(oilCard)
        }
        if (bankCard != null) {
            if (dataList.isEmpty()) {
                if (bankCard.enable) {
                    dataList.add(bankCard)
                }
            } else {
                dataList.add(bankCard)
            }
        }
    }

    private fun initSelectRv(selectRecyclerView: RecyclerView) {

        selectRecyclerView.layoutManager = LinearLayoutManager(this)
        // Each row shows the check mark only for the checked entry; disabled entries get grey text
        // and their unIconInt icon.
        val cardAdapter: BaseQuickAdapter<QrPayWayBean, BaseViewHolder> = object : BaseQuickAdapter<QrPayWayBean, BaseViewHolder>(R.layout.qr_code_pay_select_way_list_item, dataList) {
            override fun convert(helper: BaseViewHolder?, item: QrPayWayBean?) {
                helper?.setText(R.id.lStartTv, item?.contents)
                if (item!!.isCheck) {
                    helper?.getView<View>(R.id.rIconIv)?.visibility = View.VISIBLE
                } else {
                    helper?.getView<View>(R.id.rIconIv)?.visibility = View.INVISIBLE
                }
                if (item!!.enable) {
                    helper?.getView<TextView>(R.id.lStartTv)?.isEnabled = true
                    helper?.getView<TextView>(R.id.lStartTv)?.setTextColor(Color.parseColor("#333333"))
                    helper?.setImageResource(R.id.lIconIv, item.iconInt)
                } else {
                    helper?.getView<TextView>(R.id.lStartTv)?.setTextColor(Color.parseColor("#999999"))
                    helper?.getView<TextView>(R.id.lStartTv)?.isEnabled = false
                    helper?.setImageResource(R.id.lIconIv, item.unIconInt)
                }
            }
        }
        cardAdapter.setEnableLoadMore(false)
        cardAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The pay way is fixed in company mode, so taps are ignored.
                if (payMode == PayMode.COMPANY) {
                    return
                }
                val item = adapter.getItem(position) as QrPayWayBean
                // Disabled entries ignore taps. An enabled tap unchecks all others, so exactly one
                // stays checked, and then dismisses the sheet, whose dismiss listener rebuilds the
                // code.
                if (item.enable) {
                    for (bean in adapter.data) {
                        (bean as QrPayWayBean).isCheck = false
                    }
                    item.isCheck = true
                    cardAdapter.notifyDataSetChanged()
                    sheetDialog?.dismiss()
                }
            }
        })
        selectRecyclerView.adapter = cardAdapter
    }

    internal fun queryCard() {
        showNetworkDialog()
        // Looks up cards by the stored customer id; the reply goes to QueryCardSubscriber.
        val custId = SpManager.getInstance().getUserPreferences().getCustomerId()
        RetrofitClientProxy.getInstance().reqUserInfo(ReqUserIdBean(custId), QueryCardSubscriber(this))
    }

    internal fun showActivationCode() {
        // custStatus "2" opens the locking screen without waiting for a result; any other status
        // opens activation with request code 1002, which onActivityResult checks.
        if (SpManager.getInstance().getUserPreferences().custStatus == "2") {
            startActivity(ActivationCodeLockingActivity::class.java)
        } else {
            startActivityForResult(Intent(this, ActivationCodeActivity::class.java), 1002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful activation switches to company mode, and then the card query runs
        // again.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            payMode = PayMode.COMPANY
            queryCard()
        }
    }

    /**
     * 查询是否设置过有密码
     */
    private fun queryPayPwdStatus() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqPayPwdStatus(UserIdBean(), QueryPayPwdStatusSubscriber(this))
    }

    private fun setRandom(): Boolean {
        // Returns false when either stored value is empty or does not parse as a Long, and
        // onCreate then stops its setup.
        val elGenRandomNum = SpManager.getInstance().getUserPreferences().getELGenRandomNum()
        val elGenPk = SpManager.getInstance().getUserPreferences().getELGenPk()
        if (TextUtils.isEmpty(elGenRandomNum) || TextUtils.isEmpty(elGenPk)) {
            return false
        }
        try {
            randomInt = elGenRandomNum.toLong()
            pk = elGenPk.toLong()

        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()

        // Re-read on each resume so that the next code carries the current online flag; brightness
        // is then raised to full.
        offline = if (Util.isNetWorkConnected(this)) {1L} else {0L}
        changeAppWindowBrightness()

    }

    /**
     * 改变App窗口亮度
     */
    private fun changeAppWindowBrightness() {
        // Sets only this window's brightness to the maximum 1.0; the system brightness setting is
        // not changed.
        val win = window
        val attributes = win.attributes
        attributes.screenBrightness = 1f
        win.attributes = attributes
    }

    override fun onDestroy() {

        // Stops what onCreate started: the receiver, both timers and any pending status request.
        // Each step checks for null or registration first, which covers the early return when
        // setRandom fails.
        removeNetworkInfoReceiver()
        cancelTimerScheduler()
        cancelOrderQueryTimerScheduler()
        unSubscribed()

        super.onDestroy()
    }

    /**
     * 生成二维码
     */
    internal fun createQRCode(str: String, widthAndHeight: Int): Bitmap {
        // Encodes as UTF-8. Dark modules become opaque black (-0x1000000 is 0xFF000000), and light
        // ones stay 0, which is fully transparent. A WriterException is not caught here and
        // reaches the caller.
        val hints = Hashtable<EncodeHintType, String>()
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8")
        // 图像数据转换，使用了矩阵转换
        val bitMatrix = MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight)
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0..bitMatrix.height - 1) {
            for (x in 0..bitMatrix.width - 1) {
                if (bitMatrix.get(x, y))
                    pixels[y * bitMatrix.width + x] = -0x1000000
            }
        }
        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    /**
     * 生成条形码
     */
    internal fun createBarcode(contents: String, desiredWidth: Int, desiredHeight: Int): Bitmap {
        return encodeAsBitmap(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight)
    }

    private fun encodeAsBitmap(contents: String, format: BarcodeFormat, desiredWidth: Int, desiredHeight: Int): Bitmap {
        val writer = MultiFormatWriter()
        var bitMatrix: BitMatrix? = null
        try {
            // A failed encode is printed and then surfaces as a NullPointerException, so callers
            // get an exception, not a bitmap.
            bitMatrix = writer.encode(contents, format, desiredWidth,
                    desiredHeight, null)
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        if (bitMatrix == null) {
            throw NullPointerException()
        }
        val width = bitMatrix.width
        val height = bitMatrix.height
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Unlike createQRCode, light modules are painted opaque white here.
                pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun Long.readUnsignedLong(): BigDecimal {
        // Treats the 64 bits as unsigned: for a negative value it keeps the low 63 bits and adds
        // Long.MAX_VALUE + 1, which adds 2^64 in effect. Example: -1 gives 9223372036854775807 +
        // 9223372036854775807 + 1 = 18446744073709551615.
        return if (this >= 0) {
            BigDecimal(this)
        } else {
            val b = BigDecimal.valueOf(this and Long.MAX_VALUE)
            b.add(BigDecimal.valueOf(Long.MAX_VALUE)).add(BigDecimal.valueOf(1))
        }
    }

    var registerIntent: Intent? = null

    private fun addNetworkInfoReceiver() {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Keeps registerReceiver's return value; removeNetworkInfoReceiver unregisters only when
        // it is non-null.
        registerIntent = this.registerReceiver(mNetworkChangeListener, filter)
    }

    private val mNetworkChangeListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each registered action checks the real connection state. The new flag only shows up
            // in the next code generated.
            when (intent?.action) {
                ConnectivityManager.CONNECTIVITY_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val currentInfo = cm.activeNetworkInfo
                    offline = if (currentInfo != null && currentInfo.isConnected) {1L} else {0L}
                }
                else -> offline = 0L
            }
        }
    }

    private fun removeNetworkInfoReceiver() {
        if (registerIntent != null) {
            unregisterReceiver(mNetworkChangeListener)
        }
    }

    /**
     * 启动每3分钟更新一次二维码的timer
     */
    private fun timerSchedulerStart() {
        // Cancels any earlier timer, then ticks every 3 minutes with Long.MAX_VALUE as duration;
        // onDestroy cancels it.
        timerScheduler?.cancel()
        timerScheduler = object : CountDownTimer(Long.MAX_VALUE, 3 * 60 * 1000) {//默认3分钟更新一次

            override fun onTick(millisUntilFinished: Long) {
                // Ticks are skipped until a first code exists and both code views have a positive
                // size, so the first code must come from another changeBarcode call.
                if (TextUtils.isEmpty(payNum) || qrCodeIv.height <= 0 || qrCodeIv.width <= 0 || barCodeIv.height <= 0 || barCodeIv.width <= 0) {
                    return
                }
                changeBarcode()
            }

            override fun onFinish() {

            }
        }

        timerScheduler?.start()
    }

    private fun cancelTimerScheduler() {
        timerScheduler?.cancel()
    }

    internal fun changeBarcode() {
        // With no pay way the selector is disabled and hidden and carNo becomes 0; carType keeps
        // its previous value.
        if (dataList.isEmpty()) {
            selectPayWayLayout.isEnabled = false
            selectPayWayLayout.visibility = View.INVISIBLE
            carNo = 0
        } else {
            for (bean in dataList) {
                // The checked entry sets the label, icon, carNo and carType; id 3 maps to carType
                // 4, and ids 2 and 0 map to 0.
                if (bean.isCheck) {
                    selectPayWayTv.text = bean.contents
                    iconIv.setImageResource(bean.whiteIconInt)
                    carNo = bean.id
                    carType = if (bean.id == 3L) {
                        4L
                    } else {
                        0L
                    }
                }
            }
        }
        // Company mode overrides the checked entry with carNo 5 and carType 0 before the code is
        // built.
        if (payMode == PayMode.COMPANY) {
            carNo = 5L
            carType = 0L
            companyPayUi()
        } else {
            personalPayUi()
        }

        // An empty result from a failed encryption is still shown and appended to barcodeList.
        payNum = barcode()

        barCodeTv.text = payNum

        barcodeList.add(payNum)
        // Later work runs in ChangeBarcodeTask on a new thread, which is given this activity.
        Thread(ChangeBarcodeTask(this)).start()
    }

    //*********查询订单支付状态*********//

    private fun orderQueryTimerSchedulerStart() {
        orderQueryTimerScheduler?.cancel()
        // Same pattern as the refresh timer, every 3 seconds; it is cancelled when a response
        // reports payment or starts the pay dialogs, and in onDestroy.
        orderQueryTimerScheduler = object : CountDownTimer(Long.MAX_VALUE, 3000L) {

            override fun onTick(millisUntilFinished: Long) {
                reqPreOrderStatus()
            }

            override fun onFinish() {

            }
        }

        orderQueryTimerScheduler?.start()
    }

    internal fun cancelOrderQueryTimerScheduler() {
        orderQueryTimerScheduler?.cancel()
    }

    private fun unSubscribed() {
        // Unsubscribes only a subscription that is still active; a null one is skipped.
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
    }

    /**
     * 预下单状态查询
     */
    fun reqPreOrderStatus() {
        if (barcodeList.isEmpty()) {
            return
        }
        if (isEndReqPre) {
            return
        }
        // Set before the call and reset in both callbacks, so a failed request does not stop later
        // polls.
        isEndReqPre = true

        subscription = RetrofitClientProxy.getInstance().reqPreOrderStatus(ReqPreOrderStatus(barcodeList), object : WebDataSubscriber<RespPreOrderStatus>() {
            override fun onSuccess(t: ResponseBean?, w: RespPreOrderStatus?) {
                isEndReqPre = false
                // Status "2" with an order id means paid: polling stops and the screen closes
                // after 2 seconds.
                if (!TextUtils.isEmpty(w?.orderId) && w?.orderStatus == "2") {
                    cancelOrderQueryTimerScheduler()
                    toastShort("支付成功")
                    delayedFinish(2000)
                    return
                }
                // Any status other than "1" returns and leaves polling running.
                if (w?.orderStatus != "1") {
                    return
                }
                // Starts filling reqQrConsume, the one request object that guardRandom completes
                // with randJnlNo and random and the bank dialog completes with pwdResult;
                // reqQrConsume() submits it.
                reqQrConsume.orderId = w.orderId
                reqQrConsume.inputStatus = w.inputStatus
                reqQrConsume.payAmt = sumPayAmt(w)
                // "1" runs the fingerprint or payment-password check with is2Dialog true, so
                // fingerprint success leads on to the bank password dialog. "-1" opens the bank
                // password dialog only. "0" runs the check and then submits. Each of these stops
                // polling; any other value keeps it running.
                when (w.inputStatus) {
                    "1" -> {
                        cancelOrderQueryTimerScheduler()
                        selectPayWay(true, "")
                    }
                    "-1" -> {
                        cancelOrderQueryTimerScheduler()
                        showBankPwdDialog()
                    }
                    "0" -> {
                        cancelOrderQueryTimerScheduler()
                        selectPayWay(false, "")
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                isEndReqPre = false
            }
        })
    }

    fun sumPayAmt(billBean: RespPreOrderStatus): String {
        var order_amt_int = 0
        var discount_amt_int = 0
        var chit_deduct_amt_int = 0
        var coupon_trans_amt_int = 0
        try {
            order_amt_int = Integer.parseInt(billBean.order_amt)
        } catch (e: Exception) {
        }
        try {
            discount_amt_int = Integer.parseInt(billBean.discount_amt)
        } catch (e: Exception) {
        }
        try {
            chit_deduct_amt_int = Integer.parseInt(billBean.chit_deduct_amt)
        } catch (e: Exception) {
        }
        try {
            coupon_trans_amt_int = Integer.parseInt(billBean.coupon_trans_amt)
        } catch (e: Exception) {
        }

        // Each field that is null or not an integer counts as 0. Example: order 10000, discount
        // 500, chit 300 and a missing coupon give 9200, which goes to Util.formatFen2Yuan; 0 or
        // less, or a formatting exception, returns an empty string.
        val finalAmt = order_amt_int - discount_amt_int - chit_deduct_amt_int - coupon_trans_amt_int
        try {
            return if (finalAmt > 0) {
                Util.formatFen2Yuan(finalAmt.toString())
            } else {
                ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * 点击关闭支付窗口，关闭订单
     */
    fun closePayOrder(orderId: String?) {
        // A null or empty order id sends nothing; the cancel reply goes to
        // ClosePayOrderSubscriber.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        RetrofitClientProxy.getInstance().reqCancelPayOrder(ReqCancelPayOrder(orderId!!), ClosePayOrderSubscriber())
    }

    enum class PayMode {
        PERSONAL, COMPANY
    }

    //*********支付密码及指纹支付*********//

    val reqQrConsume = ReqQrConsume()

    private val payDialogHelper = PayDialogHelper(this)

    fun selectPayWay(is2Dialog: Boolean = false, tips: String) {
        // When fingerprint pay applies and enrolledFingerprints reports true, an alert comes
        // first, then the payment password dialog. When it reports false, the fingerprint pay
        // dialog opens and checking starts at once with MySoterProcessCallback. Without
        // fingerprint pay the password dialog opens directly.
        if (FingerprintsUtil.fingerprintPayCheck()) {
            if (FingerprintsUtil.enrolledFingerprints(this)) {

                getDialogHelper().alert("温馨提示", "系统检测到您的指纹信息发生变化，请输入支付密码验证", "", null, "确定",
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            showPayPwdDialog(is2Dialog, tips)
                        }
                )
            } else {

                // Cancelling this dialog closes the whole screen; the listener can switch to the
                // password or restart the fingerprint lock.
                payDialogHelper.showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                    override fun onCancel() {
                        finish()
                    }

                    override fun startPayPwdMode() {
                        showPayPwdDialog(is2Dialog, tips)
                    }

                    override fun startFingerprintLockMode() {
                        payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(is2Dialog, tips))
                    }
                }, reqQrConsume.payAmt).showFingerprintLockDialog(MySoterProcessCallback(is2Dialog, tips))
            }
        } else {
            showPayPwdDialog(is2Dialog, tips)
        }
    }

    fun showPayPwdDialog(is2Dialog: Boolean = false, tips: String) {
        // A dialog still showing is dismissed first so only one password dialog exists;
        // PayPwdDialog gets is2Dialog and this activity as its callback.
        if (randomKeyboardDialog?.isShowing == true) {
            randomKeyboardDialog?.dismiss()
            randomKeyboardDialog = null
        }
        randomKeyboardDialog = PayPwdDialog(this, is2Dialog, this, R.style.randomkey_dialog)
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setPayAmt(reqQrConsume.payAmt)
        randomKeyboardDialog?.setGravityBottom()
        // Back closes the whole screen, not just the dialog, and outside taps do not cancel it, so
        // the user must enter the password or leave.
        randomKeyboardDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 && randomKeyboardDialog!!.isShowing) {
                finish()
                true
            } else {
                false
            }
        }
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()
    }

    private fun guardRandom() {
        showNetworkDialog()
        // The callback is set before the request so that getRandomNumSuccess or getRandomNumError
        // reaches this activity.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        dismissNetworkDialog()

        // Throws if randJnlNo is null. The bank dialog is shown only here, after its cipher key is
        // set, so on error it never appears.
        reqQrConsume.randJnlNo = respPassGuardRandom.randJnlNo!!
        reqQrConsume.random = respPassGuardRandom.random

        bankPwdDialog?.setCipherKey(respPassGuardRandom.random)
        bankPwdDialog?.show()
    }

    override fun getRandomNumError() {
        dismissNetworkDialog()
    }

    internal fun showBankPwdDialog() {
        // Builds a fresh bank password dialog without showing it; guardRandom at the end fetches
        // the random value, and getRandomNumSuccess shows it.
        bankPwdDialog?.cancel()
        bankPwdDialog = BankPwdDialog(this, R.style.randomkey_dialog)
        bankPwdDialog?.keyListener = (object : BankPwdDialog.KeyListener {
            // Done stores the entered result and submits reqQrConsume; close cancels the order on
            // the server and leaves the screen.
            override fun onDone(keys: String) {
                reqQrConsume!!.pwdResult = keys
                bankPwdDialog?.dismiss()
                reqQrConsume(reqQrConsume!!)
            }

            override fun onClose(keyId: Int) {
                bankPwdDialog?.dismiss()
                closePayOrder(reqQrConsume.orderId)
                finish()
            }
        })

        val bankCardNo = SpManager.getInstance().getUserPreferences().getBankCardNo()
        // The label uses the last four digits, so 6222001234567 shows 4567; numbers of four or
        // fewer digits get no label.
        if (bankCardNo.length > 4) {
            if (bankPwdDialog != null) {
                bankPwdDialog!!.setBankName("从${SpManager.getInstance().getUserPreferences().getBankName()}" + "(" + bankCardNo.substring(bankCardNo.length - 4, bankCardNo.length) + ")支付")
            }
        }

        if(!TextUtils.isEmpty(reqQrConsume.payAmt)){
            bankPwdDialog?.setPayAmt(reqQrConsume.payAmt)
        }
        guardRandom()
    }

    /**
     * 消费（付款码）
     */
    fun reqQrConsume(consume: ReqQrConsume) {
        showNetworkDialog()
        // The result of the submission is handled by ReqQrConsumeSubscriber.
        RetrofitClientProxy.getInstance().reqQrConsume(consume, ReqQrConsumeSubscriber(this))
    }

    private fun personalPayUi() {
        // An empty pay-way list shows the unusable layout in place of the code and hides the
        // refresh button.
        if (dataList.isEmpty()) {
            uselessLayout.visibility = View.VISIBLE
            qrLayout.visibility = View.INVISIBLE
            refreshBarcodeTv.visibility = View.GONE
        } else {
            uselessLayout.visibility = View.GONE
            qrLayout.visibility = View.VISIBLE
            refreshBarcodeTv.visibility = View.VISIBLE
        }
        selectPayWayLayout.isEnabled = true
        arrowIv.visibility = View.VISIBLE
        switchPayPeopleIconIv1.setImageResource(R.mipmap.pay_icon)
        switchPayPeopleIconIv.setImageResource(R.mipmap.pay_icon_dark)
        payModeTitleTv.text = "个人付款"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            payModeTitleTv.setTextColor(getColor(R.color.main_color))
        } else {
            payModeTitleTv.setTextColor(resources.getColor(R.color.main_color))
        }
        switchPayPeopleTv.text = "切换企业付款码"
        switchPayPeopleHintTv.text = "企业付可使用"
        containerPayBgLayout.setBackgroundResource(R.drawable.bg_main_corner_8dp_drawable)
        selectPayWayHintTv.text = "优先使用此支付方式付款"
        if (TextUtils.isEmpty(selectPayWayHintTv.text)) {
            selectPayWayHintTv.visibility = View.GONE
        }
        // Clears the temporary-quota expiry text that companyPayUi may have set.
        hintTimeTv.text = ""
    }

    private fun companyPayUi() {
        uselessLayout.visibility = View.GONE
        qrLayout.visibility = View.VISIBLE
        refreshBarcodeTv.visibility = View.VISIBLE
        selectPayWayLayout.isEnabled = false
        selectPayWayLayout.visibility = View.VISIBLE
        payModeTitleTv.text = "企业付款"
        arrowIv.visibility = View.INVISIBLE
        payModeTitleTv.setTextColor(Color.parseColor("#353E64"))
        switchPayPeopleIconIv1.setImageResource(R.mipmap.pay_icon_dark)
        switchPayPeopleIconIv.setImageResource(R.mipmap.pay_icon)
        iconIv.setImageResource(R.mipmap.company_pay_icon)
        switchPayPeopleTv.text = "切换个人付款码"
        switchPayPeopleHintTv.text = "个人付款使用"
        containerPayBgLayout.setBackgroundResource(R.drawable.bg_dark_corner_8dp_drawable)
        selectPayWayTv.text = "账户余额"
        selectPayWayHintTv.text = selectPayWayHint

        // The hint shows the fixed quota when present and the temporary quota only when present
        // and not "0"; with neither, the hint is hidden.
        val fixQuota = SpManager.getInstance().getUserPreferences().getFixQuota()
        val tempQuota = SpManager.getInstance().getUserPreferences().getTempQuota()
        SpManager.getInstance().getUserPreferences().getTempStartTime()
        val tempEndTime = SpManager.getInstance().getUserPreferences().getTempEndTime()
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(fixQuota)) {
            builder.append("可用固定额度" + Util.formatFen2Yuan(fixQuota) + "元   ")
        }
        if (!TextUtils.isEmpty(tempQuota) && "0" != tempQuota) {
            builder.append("可用临时额度" + Util.formatFen2Yuan(tempQuota) + "元")
        }
        if (TextUtils.isEmpty(builder.toString())) {
            selectPayWayHintTv.visibility = View.GONE
        } else {
            selectPayWayHintTv.text = builder.toString()
            selectPayWayHintTv.visibility = View.VISIBLE
        }
        // The expiry line is set only when an end time exists; otherwise the previous text stays.
        if (!TextUtils.isEmpty(tempEndTime)) {
            hintTimeTv.text = "临额将于" + tempEndTime + "失效，请及时使用！"
        }
    }

    inner class MySoterProcessCallback(is2Dialog: Boolean = false, tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        /**
         * Keeps selectPayWay's is2Dialog and tips so that each fallback reopens the password
         * dialog with the same settings.
         */
        var isShowBankPwdDialog: Boolean = is2Dialog
        private var tips: String = tips
        internal val activity: QrCodePayActivity get() = this@QrCodePayActivity

        override fun onResult(result: SoterProcessAuthenticationResult) {
            // On success both fingerprint dialogs close; then the bank password dialog opens when
            // is2Dialog is true, or else reqQrConsume is submitted directly.
            if (result.isSuccess) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                if (isShowBankPwdDialog) {
                    showBankPwdDialog()
                } else {
                    reqQrConsume(reqQrConsume)
                }
            } else if (result.errCode == 12 ||
                    result.errCode == 11 ||
                    result.errCode == 3 ||
                    result.errCode == 22
            ) {
                // Error codes 12, 11, 3 and 22 fall back to the payment password dialog with the
                // original tips.
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                showPayPwdDialog(isShowBankPwdDialog, tips)

            } else if (result.errCode == 24) {
                // Code 24 closes only the lock dialog and leaves the fingerprint pay dialog open.
                payDialogHelper.closeFingerprintLockDialog()
            } else if (result.errCode == 25) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                // Code 25 falls back with a fixed tip in place of the caller's tips.
                showPayPwdDialog(isShowBankPwdDialog, "指纹被锁定，请输入支付密码验证")

            } else {
                // Any other failure shows an alert first and opens the password dialog when it is
                // dismissed.
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                getDialogHelper().alert("温馨提示",  "指纹调用失败，将为您切换到支付密码校验", "",
                        null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    showPayPwdDialog(isShowBankPwdDialog, tips)
                })
            }
        }
    }
}
