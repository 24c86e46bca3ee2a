/*
 * Shows the payment screen for a one-key fuel payment. It reads the station's serialized oil list,
 * the amount and the chosen gun index from the launching intent, then fills a ReqAKeyPayParamsBean
 * and displays the amount, station, gun and fuel type. A RecyclerView adapter lists the account
 * payment methods and writes the tapped one's payNo into that request bean. Tapping the pay button
 * runs selectPayWay, which goes either through the fingerprint dialogs of PayDialogHelper or
 * through the random-keyboard password dialog. Both routes end in reqPayMoney, which sends the
 * same bean, opens a success or failure activity and finishes this one.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.rec.AccountListBean
import com.zendeto.app.oil.data.rec.RespAKeyPayOilListBean
import com.zendeto.app.oil.data.rec.RespAKeyPayParamsBean
import com.zendeto.app.oil.data.req.ReqAKeyPayParamsBean
import com.zendeto.app.oil.randmonkeyboard.FingerprintPayDialog
import com.zendeto.app.oil.randmonkeyboard.PayDialogHelper
import com.zendeto.app.oil.randmonkeyboard.RandomKeyboardDialog
import com.zendeto.app.oil.recharge.RechargeFailActivity
import com.zendeto.app.oil.recharge.RechargeSuccessActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.FingerprintsUtil
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

class AKeyPaySecondActivity: BaseActivity() {
    /**
     * A single request object, changed by initData, the adapter click handler and the password
     * dialog, then sent as it stands by reqPayMoney.
     */
    private var reqAKeyPayParamsBean = ReqAKeyPayParamsBean()
    private var randomKeyboardDialog:RandomKeyboardDialog? = null
    private var type = ""
    private var amount = "0"
    /**
     * Assigned in initData from the "data" extra; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var respAKeyPayOilListBean: RespAKeyPayOilListBean

    /**
     * Index into gunList of the chosen gun; it is 0 when the "selectIndex" extra is absent.
     */
    private var selectIndex = 0

    /**
     * Built with this activity during field initialization; selectPayWay opens its fingerprint
     * dialogs and MySoterProcessCallback closes them.
     */
    private val payDialogHelper = PayDialogHelper(this@AKeyPaySecondActivity)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_a_key_pay_second)
        setCommTitle("付款")
        initData()
    }

    private fun initData() {
        // The cast throws if the extra is missing or of another type.
        respAKeyPayOilListBean = intent.getSerializableExtra("data") as RespAKeyPayOilListBean
        amount = intent.getStringExtra("amount")
        selectIndex = intent.getIntExtra("selectIndex", 0)

        // The first account is the default method, so accountList must not be empty or this
        // throws; the loop further down may replace the value.
        reqAKeyPayParamsBean.payMent = respAKeyPayOilListBean.accountList[0].payNo //支付方式
        var sp = SpManager.getInstance()
        var customerId = sp.userPreferences.customerId
        //组装接口参数
        reqAKeyPayParamsBean.userId = customerId //用户ID
        reqAKeyPayParamsBean.oilCorp = respAKeyPayOilListBean.parentCustId//	油企ID
        reqAKeyPayParamsBean.oilStation = respAKeyPayOilListBean.custId//油站ID
        // Each gun field is read at selectIndex, which must be a valid index into gunList.
        reqAKeyPayParamsBean.oilGun = respAKeyPayOilListBean.gunList[selectIndex].gunId //油枪ID
        reqAKeyPayParamsBean.oilType = respAKeyPayOilListBean.gunList[selectIndex].oiltype//  1汽油 2柴油
        reqAKeyPayParamsBean.oilNum = respAKeyPayOilListBean.gunList[selectIndex].oilNum
        // Converts yuan to cents by rounding to the nearest whole number, e.g. "8.5" gives 850.0,
        // sent as "850".
        reqAKeyPayParamsBean.totalPrice = Math.round(amount.toDouble()*100).toString()
        reqAKeyPayParamsBean.tradeType = "5"

        var decimalFormat = DecimalFormat("0.00")
        // FLOOR truncates the shown amount, e.g. "12.349" displays as "12.34", while totalPrice
        // above rounds 1234.9 to 1235 cents.
        decimalFormat.roundingMode = RoundingMode.FLOOR //向下取整
        var showAmount = decimalFormat.format(amount.toDouble())

        findViewById<TextView>(R.id.tv_recharge_amount).text = showAmount

        findViewById<TextView>(R.id.tv_oil_name).text = respAKeyPayOilListBean.oilName //油站名称
        findViewById<TextView>(R.id.tv_oil_gun_num).text = respAKeyPayOilListBean.gunList[selectIndex].gunName //抢名称

        //选择油号
        var oilType = ""
        // An oiltype other than "1" or "2" leaves the label empty, so only the oilNum and "#" are
        // shown.
        if(respAKeyPayOilListBean.gunList[selectIndex].oiltype == "1"){
            oilType = "汽油"
        }else if(respAKeyPayOilListBean.gunList[selectIndex].oiltype == "2"){
            oilType = "柴油"
        }

        findViewById<TextView>(R.id.tv_oil_type).text =  "${oilType}${respAKeyPayOilListBean.gunList[selectIndex].oilNum}#" //汽油O号

        //初始化支付方式
        for (mBean in respAKeyPayOilListBean.accountList){
            mBean.isSelect = false
            if(mBean.payNo == "1"){ //余额
                mBean.isSelect = true
                reqAKeyPayParamsBean.payMent = mBean.payNo //支付方式
            }
        }

        // The adapter must be attached before the lookup below, which casts whatever adapter the
        // RecyclerView holds.
        initAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter.apply {
            (this as BaseQuickAdapter<AccountListBean, BaseViewHolder>).replaceData(respAKeyPayOilListBean.accountList)
        }


        // The tips value only reaches MySoterProcessCallback, which stores it.
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            selectPayWay(tips = "--=---")
        }
    }

    /**
     * 支付方式
     */

    private fun initAdapter() {
        // The list starts empty and gets its rows through replaceData in initData.
        val rechargeTypeAdapter = object : BaseQuickAdapter<AccountListBean,BaseViewHolder>(R.layout.recharge_type_item ,ArrayList<AccountListBean>()){
            override fun convert(helper: BaseViewHolder?, item: AccountListBean?) {
                helper?.getView<ImageView>(R.id.iv_pay_type_icon)?.visibility = View.VISIBLE
                // A payNo of "1" gets the balance icon; any other payNo gets the gift card icon.
                if(item?.payNo == "1"){
                    helper?.getView<ImageView>(R.id.iv_pay_type_icon)?.setImageResource(R.mipmap.akey_payment_thebalanceof)
                }else{
                    helper?.getView<ImageView>(R.id.iv_pay_type_icon)?.setImageResource(R.mipmap.akey_payment_thegiftcard)
                }
                helper?.setText(com.cyvebex.app.oil.R.id.tv_recharge_type, item?.payName)
                // Throws if item is null, because of the non-null assertion.
                helper?.setVisible(R.id.iv_select, item?.isSelect!!)
            }

        }
        // Single choice: it clears all flags, marks the tapped row, records its payNo in the
        // request and redraws the whole list.
        rechargeTypeAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, i: Int) {
                var mBean = adapter.data.get(i) as AccountListBean
                for (bean in adapter.data as ArrayList<AccountListBean>) {
                    bean.isSelect = false
                }
                if(!mBean.isSelect){
                    mBean.isSelect = true
                }
                reqAKeyPayParamsBean.payMent = mBean.payNo //支付方式
                rechargeTypeAdapter.notifyDataSetChanged()
            }
        }


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = rechargeTypeAdapter
    }


    /**
     * 选择支付验证方式：指纹或支付密码
     */
    fun selectPayWay(is2Dialog: Boolean = false,tips:String) {
        // If fingerprintPayCheck is false, the password dialog opens directly. If
        // enrolledFingerprints returns true, an alert whose button opens the password dialog is
        // shown and the method returns. Otherwise the fingerprint pay dialog opens, and the lock
        // dialog is then opened on the helper it returns, with a new MySoterProcessCallback.
        if (FingerprintsUtil.fingerprintPayCheck()){
            if (FingerprintsUtil.enrolledFingerprints(this)){
                getDialogHelper().alert("温馨提示","系统检测到您的指纹信息发生变化，请输入支付密码验证","",null,"确定",object: DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.dismiss()
                        showPayPwdDialog()
                    }
                })
                return
            }
            payDialogHelper.showFingerprintPayDialog(object : FingerprintPayDialog.ChangeModeListener {
                override fun onCancel() {
                    // Cancelling the fingerprint dialog finishes the activity without paying.
                    finish()
                }

                override fun startPayPwdMode() {
                    showPayPwdDialog()
                }

                override fun startFingerprintLockMode() {
                    payDialogHelper.showFingerprintLockDialog(MySoterProcessCallback(is2Dialog,tips))
                }
            },amount)
                    .showFingerprintLockDialog(MySoterProcessCallback(is2Dialog,tips))
        }else{
            showPayPwdDialog()
        }
    }

    /**
     * 支付密码弹窗
     */
    fun showPayPwdDialog() {

        // A dialog that is still showing is dismissed and dropped. One that is not showing stays
        // referenced until the assignment below replaces it.
        if (randomKeyboardDialog != null){
            if(randomKeyboardDialog!!.isShowing){
                randomKeyboardDialog?.dismiss()
                randomKeyboardDialog = null
            }
        }


        randomKeyboardDialog = object : RandomKeyboardDialog(this, R.style.randomkey_dialog) {
            override fun onDoneRandomKeyBoard(keys: String) {
                super.onDoneRandomKeyBoard(keys)
                // Input that is empty or shorter than 5 characters keeps the dialog open and shows
                // a toast.
                if (TextUtils.isEmpty(keys) || keys.length < 5) {
                    toastShort("请输入有效支付密码")
                    return
                }
                if (randomKeyboardDialog != null) {
                    randomKeyboardDialog?.cancel()
                }

                //MD5后的32位十六进制字符串
                reqAKeyPayParamsBean.payPwd = Util.MD5HexStr(keys)
                // Only the MD5 hex of the keys is stored on the shared bean before sending; the
                // raw keys are not kept.
                reqPayMoney(reqAKeyPayParamsBean)

            }
            override fun onCloseRandomKeyBoard() {
                super.onCloseRandomKeyBoard()
            }
        }
        randomKeyboardDialog?.setPayAmt(amount)
        randomKeyboardDialog?.setGravityBottom()
        randomKeyboardDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialoginterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                // A first back press (repeatCount 0) while the dialog shows finishes the whole
                // activity, not just the dialog; returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.repeatCount == 0 && randomKeyboardDialog!!.isShowing) {
                        finish()
                        return true
                    }
                    return false
                }
                return false
            }
        })
        // Touches outside cannot close the dialog, so only the keyboard's own actions or the back
        // handling above end it.
        randomKeyboardDialog?.setCanceledOnTouchOutside(false)
        randomKeyboardDialog?.show()
        randomKeyboardDialog?.widthMatchParent()

    }

    /**
     * 支付
     */
    private fun reqPayMoney(reqAKeyPayParamsBean: ReqAKeyPayParamsBean) {
        // The loading dialog is dismissed in both callbacks before any navigation.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqAKeyPay(reqAKeyPayParamsBean, object : WebDataSubscriber<RespAKeyPayParamsBean>(){
            override fun onSuccess(t: ResponseBean?, w: RespAKeyPayParamsBean?) {
                dismissNetworkDialog()
                // A null body only dismisses the loading dialog; the activity stays open and
                // nothing is launched.
                if(w != null){
                    // Only errCode "0000" counts as success. Any other code, including null, goes
                    // to the failure page with that code and message. Both pages get flag 1.
                    if(w.errCode == "0000"){ //支付成功
                        var intent = Intent(this@AKeyPaySecondActivity,RechargeSuccessActivity::class.java)
                        intent.putExtra("orderId", w.orderId)
                        intent.putExtra("orderTime", w.payTime)
                        intent.putExtra("orderAmount", w.payAmt)
                        intent.putExtra("flag", 1) //闪付
                        startActivity(intent)
                        finish()
                    }else{
                        var intent = Intent(this@AKeyPaySecondActivity,RechargeFailActivity::class.java)
                        intent.putExtra("code", w.errCode)
                        intent.putExtra("message", w.errMsg)
                        intent.putExtra("flag", 1) //闪付
                        startActivity(intent)
                        finish()
                    }

                }
            }

            // Errors open the failure page with an empty code and the throwable's message, then
            // close this screen just as the other branches do.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                var intent = Intent(this@AKeyPaySecondActivity,RechargeFailActivity::class.java)
                intent.putExtra("code", "")
                intent.putExtra("message", e?.errorMessage)
                intent.putExtra("flag", 1) //闪付
                startActivity(intent)
                finish()
            }
        })
    }


    /**
     * Handles the fingerprint authentication result. On success it closes both fingerprint dialogs
     * and sends the shared request bean through reqPayMoney.
     */
    inner class MySoterProcessCallback(private var isShowBankPwdDialog: Boolean = false, private var tips: String) : SoterProcessCallback<SoterProcessAuthenticationResult>
    {
        override fun onResult(result: SoterProcessAuthenticationResult) {
            if (result.isSuccess){
                payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                reqPayMoney(reqAKeyPayParamsBean)
            }else{
                // Codes 12, 11, 3, 22 and 25 close both dialogs and open the password dialog
                // directly. Code 24 closes only the lock dialog and leaves the fingerprint pay
                // dialog showing. Any other code closes both dialogs and shows an alert whose
                // button opens the password dialog.
                when (result.errCode) {
                    12,
                    11,
                    3,
                    22 -> {
                        payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                        showPayPwdDialog()
                    }
                    24 -> {
                        payDialogHelper.closeFingerprintLockDialog()
                    }
                    25 -> {
                        payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                        showPayPwdDialog()
                    }
                    else -> {
                        payDialogHelper.closeFingerprintLockDialog().closeFingerprintPayDialog()
                        getDialogHelper().alert("温馨提示","指纹调用失败，将为您切换到支付密码校验", "", null,"知道了", DialogInterface.OnClickListener { dialog, which ->
                            dialog!!.dismiss()
                            showPayPwdDialog()
                        })
                    }
                }
            }
        }
    }
}
