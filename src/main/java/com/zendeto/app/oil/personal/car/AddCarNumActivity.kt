/*
 * Lets the user type a licence plate on an on-screen grid keyboard and then adds that car to the
 * account, sometimes after a fingerprint or payment-password check. Each key press or backspace
 * rewrites carNum and calls onCarNumChange, which switches the grid between the province keys and
 * the letter/digit keys, fills the eight plate cells and enables the commit button. In onCreate, a
 * pay-password status request sets isOpenNoSense, which addCar reads together with isFirst. From
 * there it either opens FreeSecretActivity, verifies the user through selectPayWay, or adds the
 * car directly. Verification ends in addCarRequest; outside the first-car flow that request is
 * followed by setNoSensePay, whose flag is chosen by tempNotOpen.
 */
package com.zendeto.app.oil.personal.car

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zendeto.app.oil.R
import com.zendeto.app.oil.bill.SuccessActivity
import com.zendeto.app.oil.data.rec.CarBean
import com.zendeto.app.oil.data.rec.RespPayPwdStatus
import com.zendeto.app.oil.data.req.ReqCardAddBean
import com.zendeto.app.oil.data.req.ReqCheckPayPwd
import com.zendeto.app.oil.data.req.ReqOpenCarNoSensePayBean
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.pay.nosense.FreeSecretActivity
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback

/**
 * 新增车牌
 */
class AddCarNumActivity : BaseActivity() {

    // 车牌号
    private var carNum = ""
    // 车牌长度
    private var carNumLen = 7
    // 油类型
    private var carOilType = ""
    /**
     * Read from the "type" extra, with an empty string if it is absent, and only passed on to
     * FreeSecretActivity.
     */
    private var type = ""
    // 首次新增标记
    private var isFirst = false
    // 是否开启无感支付 false -> 未开启
    private var isOpenNoSense = false
    //随机键盘
    private var randomKeyboardDialog: RandomKeyboardDialog? = null
    //新建车辆Bean
    var addCar: CarBean? = null
    /**
     * Sent with the add-car request: addCar sets "2" on the first-car path when no-sense pay is
     * already on, and "1" when the user is asked in the dialog.
     */
    var feelFlag = "1"


    /**
     * Only lengths 0 and 1 swap the key set, so after a backspace from two characters to one the
     * letter/digit grid is loaded again. Every cell is cleared and then refilled so that a deleted
     * character leaves no stale text behind.
     */
    private fun onCarNumChange() {
        if (carNum.length == 1) {
            pullRefreshAdapter?.replaceData(numsBeans)
        } else if (carNum.isEmpty()) {
            pullRefreshAdapter?.replaceData(provincesBeans)
        }
        tvs.forEach {
            it.text = ""
        }
        carNum.indices.forEach { index ->
            if (index < tvs.size)
                tvs[index].text = carNum[index].toString()
        }
        val commitBtn = findViewById<Button>(R.id.commitBtn)
        // A standard plate (carNumLen 7) or a new-energy plate (carNumLen 8) enables the button
        // only once it is complete.
        commitBtn.isEnabled = carNum.length > 6
    }

    /**
     * The key lists are built here from the nums and provinces strings, so initListData must run
     * after them, and the province grid is shown first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_car_num)
        setCommTitle("添加车辆")
        isFirst  = intent.getBooleanExtra("isFirst",false)
        type = intent.getStringExtra("type") ?: ""
        queryPayPwdStatus()
        // Switching to new energy cannot be undone: the layout is hidden, so carNumLen stays at 8
        // for the rest of the screen.
        findViewById<LinearLayout>(R.id.newEnergyLayout).setOnClickListener {
            carNumLen = 8
            onCarNumChange()
            findViewById<LinearLayout>(R.id.newEnergyLayout).visibility =View.GONE
        }

        // Eight cells are the longest plate allowed, which matches the index guard in
        // onCarNumChange.
        tvs.add(findViewById<TextView>(R.id.cardNumTv1))
        tvs.add(findViewById<TextView>(R.id.cardNumTv2))
        tvs.add(findViewById<TextView>(R.id.cardNumTv3))
        tvs.add(findViewById<TextView>(R.id.cardNumTv4))
        tvs.add(findViewById<TextView>(R.id.cardNumTv5))
        tvs.add(findViewById<TextView>(R.id.cardNumTv6))
        tvs.add(findViewById<TextView>(R.id.cardNumTv7))
        tvs.add(findViewById<TextView>(R.id.cardNumTv8))
        // Each key's id is its position as a string, for example "0" for '0' and "35" for 'Z'. The
        // backspace cell uses "-100" so it cannot collide with these ids.
        nums.indices.forEach {
            numsBeans.add(it, ProvinceBean(it.toString(), nums[it].toString()))
        }
        numsBeans.add(ProvinceBean("-100", ""))
        provinces.indices.forEach {
            provincesBeans.add(it, ProvinceBean(it.toString(), provinces[it].toString()))
        }
        // The 34 province characters plus backspace make 35 cells, which fill four rows of
        // SPAN_COUNT 10 (10, 10, 10, 5).
        provincesBeans.add(ProvinceBean("-100", ""))
        initListData()
        pullRefreshAdapter?.replaceData(provincesBeans)
    }

    /**
     * 查询交易密码状态
     */
    private fun queryPayPwdStatus() {
        showNetworkDialog()
        // The request is asynchronous, so until it succeeds isOpenNoSense keeps its default of
        // false. A secret_flat value other than "1" or "2" leaves it unchanged.
        RetrofitClientProxy.getInstance().reqPayPwdStatus(UserIdBean(), object : WebDataSubscriber<RespPayPwdStatus>() {
            override fun onSuccess(codeResponse: ResponseBean?, data: RespPayPwdStatus?) {
                dismissNetworkDialog()
                when (data?.secret_flat) {
                    "1" -> {
                        // 已开启无感
                        isOpenNoSense = true
                    }
                    "2" -> {
                        // 已关闭无感
                        isOpenNoSense = false
                    }
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * If the window manager or its display is null, getMetrics is skipped and widthPixels stays at
     * its default of 0.
     */
    private fun displayWidth(): Int {
        val wm = windowManager
        val outMetrics = DisplayMetrics()
        wm?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun setItemLayoutParams(rootLayout: View?, spanCount: Int) {
        // Divides the screen width among the columns after removing the gaps. For example, with a
        // 1080 px display and DIVIDER_HEIGHT 0: (1080 - 0*9) / 10 = 108 px. A result of 0 or less
        // falls back to WRAP_CONTENT.
        var width = (displayWidth() - (DIVIDER_HEIGHT * (spanCount - 1))) / spanCount
        if (width <= 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (rootLayout is ViewGroup) {
            rootLayout.layoutParams = layoutParams
        }
    }

    data class ProvinceBean(var id: String, var province: String)

    /**
     * Created in initListData; the code calls it only with the ?. operator, so nothing happens
     * before it exists.
     */
    var pullRefreshAdapter: BaseQuickAdapter<ProvinceBean, BaseViewHolder>? = null
    private fun initListData() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        pullRefreshAdapter = object : BaseQuickAdapter<ProvinceBean, BaseViewHolder>(R.layout.add_car_num_gridview_item, ArrayList()) {

            override fun convert(helper: BaseViewHolder?, item: ProvinceBean?) {
                // An empty label marks the backspace key, which gets the backspace icon as its
                // background instead of a text style.
                if (TextUtils.isEmpty(item?.province)) {
                    helper?.setText(com.cyvebex.app.oil.R.id.provinceTv, item?.province)
                    helper?.setBackgroundRes(com.cyvebex.app.oil.R.id.provinceTv, R.drawable.ic_backspace_black_24dp)
                } else {
                    helper?.setBackgroundRes(com.cyvebex.app.oil.R.id.provinceTv, R.drawable.bg_white_corner_small_drawable)
                    helper?.setText(com.cyvebex.app.oil.R.id.provinceTv, item?.province)
                }
            }

            // Each inflated cell is sized here so that ten cells fill one row.
            override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
                val root = mLayoutInflater.inflate(layoutResId, parent, false)
                setItemLayoutParams(root, SPAN_COUNT)
                return root
            }
        }
        pullRefreshAdapter?.setEnableLoadMore(false)
        pullRefreshAdapter?.setOnItemClickListener { adapter, view, position ->
            val provinceBean = adapter.getItem(position) as ProvinceBean
            // Backspace on an empty plate does nothing. After a backspace, the append check below
            // still runs and adds whatever text the clicked view holds.
            if (provinceBean.id == "-100" && carNum.isNotEmpty()) {
                carNum = carNum.removeRange(carNum.length - 1, carNum.length)
                onCarNumChange()
            }
            // Characters are dropped once the plate reaches carNumLen.
            if (carNum.length < carNumLen) {
                carNum = carNum + "" + (view as TextView).text
                onCarNumChange()
            }
        }
        recyclerView.adapter = pullRefreshAdapter
    }


    /**
     * Checks that the plate is non-empty, at least 6 characters long, and has a letter as its
     * second character before choosing how to continue.
     */
    fun addCar(view: View) {
        if (TextUtils.isEmpty(carNum)) {
            toastShort("车牌号不能为空")
            return
        } else if (carNum.length < 6) {
            toastShort("车牌长度不符")
            return
        }
        // Takes only the character at index 1, for example 'A' from "京A12345".
        val carNum0 = carNum.substring(1, 2)
        if (!isCarnumberNO(carNum0)) {
            toastShort("车牌不正确")
            return
        }
        // On a first add without no-sense pay, the screen hands off to FreeSecretActivity and
        // closes; the car is not added here.
        if (isFirst){
            if (!isOpenNoSense) {
                val intent = Intent(this, FreeSecretActivity::class.java)
                intent.putExtra("carNum", carNum)
                intent.putExtra("carOilType", carOilType)
                intent.putExtra("feelFlag", "2")
                intent.putExtra("type", type)
                startActivity(intent)
                finish()
                return
            }
            feelFlag = "2"
            selectPayWay("")
            return
        }
        // "开启" goes through fingerprint or password verification before the add. "暂不开启" adds the
        // car at once and marks tempNotOpen so that no-sense pay is later set to "2".
        getDialogHelper().alert(carNum, "是否为此车开启无感支付", "开启", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            feelFlag = "1"
            selectPayWay("")
        }, "暂不开启", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            feelFlag = "1"
            tempNotOpen = true
            addCarRequest()
        })
    }

    private fun addCarRequest() {
        showNetworkDialog()
        // Runs only after verification succeeds, or directly from the "暂不开启" choice.
        RetrofitClientProxy.getInstance().reqAddCar(ReqCardAddBean(carNum, carOilType, feelFlag), object : WebDataSubscriber<CarBean>() {
            override fun onSuccess(codeResponse: ResponseBean?, data: CarBean?) {
                dismissNetworkDialog()
                addCar = data
                if (isFirst){
                    val intent = Intent(this@AddCarNumActivity, SuccessActivity::class.java)
                    intent.putExtra("type", "0")
                    startActivity(intent)
                    finish()
                } else {
                    // The returned CarBean is stored in addCar first, because setNoSensePay reads
                    // its car_Id.
                    if (tempNotOpen) setNoSensePay("2") else setNoSensePay("1")
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * 验证车牌
     */
    private fun isCarnumberNO(carnumber: String): Boolean {
        // The whole-string match accepts only letters. It also accepts an empty string, but addCar
        // always passes exactly one character.
        val carnumRegex = "^[a-zA-Z]*".toRegex()
        return carnumRegex.matches(carnumber)
    }

    private val payDialogHelper = PayDialogHelper(this)
    /**
     * Set only by the "暂不开启" choice in addCar and never reset within this screen.
     */
    private var tempNotOpen = false
    private fun selectPayWay(tips: String) {
        // When fingerprint pay is available and the enrolled fingerprints have not changed, the
        // fingerprint dialog and the lock dialog are both opened. Otherwise the flow falls back to
        // the password keyboard.
        if (FingerprintsUtil.fingerprintPayCheck()) {
            // 如果指纹发生变化
            if (FingerprintsUtil.enrolledFingerprints(this)) {
                getDialogHelper().alert("温馨提示", "系统检测到您的指纹信息发生变化，请输入支付密码验证", "", null, "确定", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    showPayPwdDialog(tips)
                })
                return
            }

            payDialogHelper
                    .showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                        // Closing the fingerprint dialog closes the whole screen without adding
                        // the car.
                        override fun onCancel() {
                            finish()
                        }
                        override fun startPayPwdMode() {
                            showPayPwdDialog(tips)
                        }

                        override fun startFingerprintLockMode() {
                            payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(tips))
                        }
                    }, "")
                    .showFingerprintLockDialog(MySoterProcessCallback(tips))
        } else {
            showPayPwdDialog(tips)
        }
    }

    /**
     * Routes the fingerprint result: success adds the car, while most failures close the dialogs
     * and open the password keyboard. The tips text is kept so the keyboard can show it.
     */
    inner class MySoterProcessCallback(private var tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult> {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            if (result.isSuccess()) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                addCarRequest()
            } else if (result.errCode == 12 || result.errCode == 11 || result.errCode == 3 || result.errCode == 22) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                showPayPwdDialog(tips)
            } else if (result.errCode == 24) {
                payDialogHelper.closeFingerprintLockDialog()
            } else if (result.errCode == 25) {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                showPayPwdDialog("指纹验证失败，请输入支付密码验证")
            } else {
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                getDialogHelper().alert("温馨提示", "指纹调用失败，将为您切换到支付密码校验", "", null, "知道了", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    showPayPwdDialog("指纹调用失败，已为您切换到支付密码校验")
                })
            }
        }
    }

     fun showPayPwdDialog(tips: String) {
        // Any keyboard already showing is dismissed first, so a retry after a failed check never
        // stacks two dialogs.
        if (randomKeyboardDialog?.isShowing == true) {
            randomKeyboardDialog?.dismiss()
            randomKeyboardDialog = null
        }
        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
                randomKeyboardDialog?.dismiss()
            }

            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input shorter than 5 keys keeps the dialog open and only shows a toast.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                    return
                }
                // The dialog is cancelled before the check, because a failed check reopens a new
                // keyboard through showPayPwdDialog.
                randomKeyboardDialog?.cancel()
                checkPayPwd(keys)
            }
        }
        randomKeyboardDialog?.setTips(tips)
        randomKeyboardDialog?.setGravityBottom()
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()
    }

    /**
     * 验证支付密码
     */
    fun checkPayPwd(pwd: String) {
        // Sends the customer id and the MD5 hex of the password. No network dialog is shown for
        // this call.
        RetrofitClientProxy.getInstance().reqCheckPayPwd(ReqCheckPayPwd(SpManager.getInstance().userPreferences.customerId, Util.MD5HexStr(pwd)), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(codeResponse: ResponseBean?, data: WebResponseBody?) {
                if (isFirst){
                    addCarRequest()
                }else {
                    addCarRequest()
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                // On a failed check the keyboard opens again with the server's error as its tip,
                // so the user can retry without leaving the screen.
                showPayPwdDialog("" + e?.errorMessage)
            }
        })
    }

    /**
     * Sends addCar's car_Id, or an empty id if it is null, with "1" to turn no-sense pay on or "2"
     * to turn it off.
     */
    private fun setNoSensePay(flag: String) {
        showNetworkDialog()
        // 1表示开启无感支付 2-关闭
         RetrofitClientProxy.getInstance().reqOpenCarNoSensePay(ReqOpenCarNoSensePayBean(addCar?.car_Id ?: "", flag), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(codeResponse: ResponseBean?, data: WebResponseBody?) {
                dismissNetworkDialog()
                if (flag == "1"){ // 开启无感
                    finish()
                }else {
                   finish()
                }
            }

            // The screen closes on error as well as on success, once the error toast has been
            // shown.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
                finish()
            }
        })
    }

    /**
     * Stays 0, so the column width in setItemLayoutParams is simply the screen width divided by
     * SPAN_COUNT.
     */
    private var DIVIDER_HEIGHT: Int = 0
    // 每行的个数
    private val SPAN_COUNT = 10

    /**
     * Key set used from the second character on; these 36 characters plus backspace make 37 cells.
     */
    private val nums = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val provinces = "京津沪渝蒙新藏宁桂港澳黑吉辽晋冀青鲁豫苏皖浙闽赣湘鄂粤琼甘陕云川台贵"
    private val numsBeans = ArrayList<ProvinceBean>()
    private val provincesBeans = ArrayList<ProvinceBean>()
    private val tvs = ArrayList<TextView>()

}
