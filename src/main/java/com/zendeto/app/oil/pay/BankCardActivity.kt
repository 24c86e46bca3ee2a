/*
 * Lets the user enter or scan a bank card number while opening an electronic account, after first
 * checking whether an account already exists. onCreate clears OpenAccountLocalData, queries the
 * account status and, depending on the answer, shows a completion dialog or moves to a progress or
 * result screen. A scanned number comes back from ZOcrActivity through onActivityResult, and
 * onPause and onResume keep the input field and OpenAccountLocalData.tAcNo in step. commit checks
 * the number, asks the server about the card, and hands reqOpenAccount with the card number to the
 * upload screen or the ID card screen.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.zendeto.app.oil.R
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.local.OpenAccountLocalData
import com.zendeto.app.oil.data.rec.RespBankCardInfo
import com.zendeto.app.oil.data.rec.RespOpenAccount
import com.zendeto.app.oil.data.req.ReqBankCardInfo
import com.zendeto.app.oil.data.req.ReqOpenAccount
import com.zendeto.app.oil.data.req.ReqOpenAccountQuery
import com.zendeto.app.oil.personal.safe.CheckProgressActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import com.idcard.TFieldID
import com.idcard.TParam
import com.idcard.TRECAPI
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.idcard.TengineID
import com.evrozo.ocr.scanner.engine.InfoCollection
import kotlinx.android.synthetic.main.activity_bank_card.*

/**
 * 绑卡主页面
 */
class BankCardActivity : BaseActivity() {

    // Shared request object: onCreate fills userId and commit fills tAcNo just before the object
    // is put into the next screen's intent.
    val reqOpenAccount = ReqOpenAccount()
    // Recognition engine, started in initEngine, configured and passed to ZOcrActivity in
    // startBankScan, and released in onDestroy.
    private val engineDemo = TRECAPIImpl()
    // Passed to startActivityForResult; onActivityResult branches on resultCode only.
    private val REQUEST_BANK_SCAN = 12
    private val TimeKey = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card)
        setCommTitle("开通电子账户")
        iv1.setImageResource(R.drawable.open_acc_progress_pass)
        tv1.setTextColor(Color.parseColor("#FE5535"))
        allSupportBankTv.setOnClickListener { startActivity(SupportBankListActivity::class.java) }
        // 清空之前的数据
        OpenAccountLocalData.resetData()
        // Defaults to 0 when absent, so the no-sense card flag is reset to "0" unless the caller
        // passes exactly 1.
        val fromInt = intent.getIntExtra("fromInt",0)
        if(fromInt != 1){
            // 重置无感支付银行卡状态
            SpManager.getInstance().userPreferences.noSensePayCheckBankCard = "0"
        }

        val customerId = SpManager.getInstance().userPreferences.customerId
        reqOpenAccount.userId = customerId
        // Both onSuccess and onError dismiss this dialog.
        showNetworkDialog()
        //查询开户信息
        RetrofitClientProxy.getInstance().reqOpenAccountQuery(ReqOpenAccountQuery(SpManager.getInstance().userPreferences.customerId),object :WebDataSubscriber<RespOpenAccount>(){
            override fun onSuccess(t: ResponseBean?, w: RespOpenAccount?) {
                dismissNetworkDialog()
                // A null response or an unlisted status does nothing, which leaves the user on
                // this screen to enter a card.
                when(w?.queryStatus){
                    "00" ->{
                        // 已开户
                        var bankAcc: String? = SpManager.getInstance().userPreferences.noSensePayCheckBankCard
                        val carNo: String? = SpManager.getInstance().userPreferences.noSensePayCheckCar
                        // Example: a stored flag of "1" becomes "2" in memory and in preferences,
                        // so the check below can then succeed.
                        if (bankAcc == "1") {
                            bankAcc = "2"
                            SpManager.getInstance().userPreferences.noSensePayCheckBankCard = "2"
                        }
                        // Only when both the card flag and the car flag are "2" is no-sense
                        // payment reported as opened; otherwise the account counts as verified.
                        if (bankAcc == "2" && carNo == "2") {
                            dialogHelper.alert("温馨提示", "恭喜您开通无感支付！", "", null, "知道了") { _, _ ->
                                removeActivity("UserIdCardActivity")
                                removeActivity("BankCardActivity")
                                finish()
                            }
                        } else {
                            // Sets realNameStatus to "2" here, while the under-review branch sets
                            // it to "1".
                            SpManager.getInstance().userPreferences.realNameStatus = "2"
                            dialogHelper.alert("添加成功", "恭喜您，完成银行卡添加，立即前往加油站！", "", null, "我知道了") { _, _ ->
                                removeAllActivityExclude("HomeFragmentActivity")
                                finish()
                            }
                        }
                    }
                    "01" ->{
                        // 审核失败
                        if(w?.queryErrNumber == "0"){
                            val intent = Intent(this@BankCardActivity,CheckProgressActivity::class.java)
                            intent.putExtra("sing", 5)
                            intent.putExtra("errMsg",w?.openMessage)
                            startActivity(intent)
                        }
                    }
                    "02" ->{
                        // 审核中
                        SpManager.getInstance().userPreferences.realNameStatus = "1"
                        val intent = Intent(this@BankCardActivity,OpenAccountResultActivity::class.java)
                        intent.putExtra("data","您的账户正在添加银行卡处理中，请耐心等待")
                        intent.putExtra("code",w?.queryStatus)
                        startActivity(intent)
                        // finish removes this screen, so going back does not return to it while
                        // the review is pending.
                        finish()
                    }

                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
            }
        })
        ocrPhotoIv.setOnClickListener {
            // Code 1211 is the request code that onRequestPermissionsResult checks before it
            // starts the scan.
            if(PermissionUtils.isCameraPermission(this, 1211)){
                startBankScan()
            }
        }
        initEngine()
    }
    override fun onDestroy() {
        engineDemo.TR_ClearUP()
        super.onDestroy()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1211) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only if
            // every permission was granted; for example, [0, -1] sums to -1.
            var all_granted = 0
            grantResults.forEach {
                all_granted += it
            }
            // An empty result array also sums to 0, so isNotEmpty stops a cancelled request from
            // counting as granted.
            if (all_granted == PackageManager.PERMISSION_GRANTED && grantResults.isNotEmpty()) {
                startBankScan()
            } else {
                toastShort("相机权限被拒绝")
            }
        }
    }
    private fun startBankScan() {
        // The engine type must be set before the engine is placed in the intent and the scan
        // activity is launched.
        engineDemo.TR_SetSupportEngine(TengineID.TIDBANK);
        var i = Intent(this, ZOcrActivity::class.java);
        i.putExtra(TRECAPI::class.java.getSimpleName(), engineDemo);
        i.putExtra(TengineID::class.java.getSimpleName(), TengineID.TIDBANK);
        i.putExtra("MODE", 1);
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 0);// 设置识别模式
        startActivityForResult(i, REQUEST_BANK_SCAN);
    }
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey();
        val ret = engineDemo.TR_StartUP(this, TimeKey);
        // Any status other than these two carries on without a message.
        if (ret == TStatus.TR_TIME_OUT) {
            Toast.makeText(baseContext, "引擎过期", Toast.LENGTH_SHORT).show()
        } else if (ret == TStatus.TR_FAIL) {
            Toast.makeText(baseContext, "引擎初始化失败", Toast.LENGTH_SHORT).show()
        }
    }

    /***
     * code         result          意义
     * -------------------------------------------------------------------------------
     * 0            null            取消操作
     * RESULT_SCAN_BANK_OK          成功
     * -------------------------------------------------------------------------------
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This returns before resultCode is checked, so a cancellation that comes back without
        // data shows no toast.
        if (data == null) return
        if (resultCode == 0) {
            Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show()
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_BANK_OK) {
            // Throws if the successful result has no extras.
            val bundle = data.extras!!
            val infoRecieved = bundle.getSerializable("info") as InfoCollection
            val bankNum: String
            bankNum = infoRecieved.getFieldString(TFieldID.TBANK_NUM)
            infoRecieved.getFieldString(TFieldID.TBANK_NAME)
            infoRecieved.getFieldString(TFieldID.TBANK_ORGCODE)
            infoRecieved.getFieldString(TFieldID.TBANK_CARD_NAME)
            infoRecieved.getFieldString(TFieldID.TBANK_CLASS)
            bankCardNumEt.setText(Util.trimAll(bankNum))
            bankCardNumEt.setSelection(bankCardNumEt.text.length)
            // onActivityResult runs before onResume, and onResume reloads the field from tAcNo, so
            // storing the number here keeps the scanned value on screen.
            OpenAccountLocalData.tAcNo = bankCardNumEt.text.toString()
        }
    }

    fun commit(view: View) {
        // Rejects a number that is empty after trim, then rejects one longer than 21 characters
        // once trimAll is applied; for example, a 22-character number fails.
        val carNum = bankCardNumEt.text.toString().trim()
        if (TextUtils.isEmpty(carNum)) {
            toastShort("卡号不能为空")
            return
        }
        if(Util.trimAll(carNum).length > 21){
            toastShort("卡号不符合规则")
            return
        }
        showNetworkDialog()
        //查询银行卡
        RetrofitClientProxy.getInstance().reqReqBankCardInfo(ReqBankCardInfo(Util.trimAll(carNum)),object :WebDataSubscriber<RespBankCardInfo>(){
            override fun onSuccess(t: ResponseBean?, w: RespBankCardInfo?) {
                dismissNetworkDialog()
                // A null response falls through to the else branch and shows the unsupported-card
                // message.
                when(w?.code){
                    "DS00000" ->{
                        // A supported card goes to BankCardUploadActivity when needUploadFlag is
                        // "2" and to UserIdCardActivity for any other value, carrying
                        // reqOpenAccount with tAcNo set in both cases.
                        if("0" == w?.isSupportOpenAccount){
                            if("2" == w?.needUploadFlag){
                                reqOpenAccount.tAcNo = Util.trimAll(carNum)
                                val intent = Intent(this@BankCardActivity,BankCardUploadActivity::class.java)
                                intent.putExtra("data",reqOpenAccount)
                                startActivity(intent)
                            }else{
                                reqOpenAccount.tAcNo = Util.trimAll(carNum)
                                val intent = Intent(this@BankCardActivity, UserIdCardActivity::class.java)
                                intent.putExtra("data", reqOpenAccount)
                                startActivity(intent)
                            }
                        }else{
                            toastShort("该卡不支持开户,请更换银行卡")
                        }
                    }
                    "DS02008" ->{
                        toastShort("暂不支持您输入的银行卡卡号作为绑定卡")
                    }
                    "DS01040" ->{
                        toastShort("无此卡信息")
                    }
                    else ->{
                        toastShort("该卡不支持开户,请更换银行卡")
                    }
                }
            }
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                // Shows the message from the failed request, if there is one.
                toastShort(e?.errorMessage)
            }
        })
    }

    //物理返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Returning true consumes the back key, so the screen closes only if the user
                // confirms in the dialog.
                shopDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    //返回键
    override fun onBack(v: View?) {
        shopDialog()
    }

    private fun shopDialog() {
        // Cancel only dismisses the dialog; confirm also finishes the activity.
        dialogHelper.alert("温馨提示", "退出后资料丢失，将重新验证信息", "取消", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }, "确定", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the field from the shared value, replacing whatever it held; this also shows a
        // result that another screen or the scanner has written.
        bankCardNumEt.setText(OpenAccountLocalData.tAcNo)
        bankCardNumEt.setSelection(bankCardNumEt.text.length)
    }

    override fun onPause() {
        super.onPause()
        // Saves the current input so it is still there when the user returns from another screen.
        OpenAccountLocalData.tAcNo = bankCardNumEt.text.toString()
    }
}
