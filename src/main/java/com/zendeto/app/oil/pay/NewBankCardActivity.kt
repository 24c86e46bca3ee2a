/*
 * Lets the user replace the bank card linked to their wallet by filling one shared
 * ReqModifyBankCard and submitting it. On create, the activity requests a password-guard random,
 * starts the card-scanning engine and loads the reserved phone number. Callbacks fill the request
 * as results arrive: the random and its journal number, then the SMS task id after sendPhoneCode.
 * commit reads the remaining fields from the form and the encrypted password control, and only
 * submits once a code has been requested. A failed submit fetches a fresh random before the next
 * try.
 */
package com.zendeto.app.oil.pay

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.ZOcrActivity
import com.zendeto.app.oil.data.rec.RespIIAccountDetail
import com.zendeto.app.oil.data.rec.RespModifyBankCard
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyBankCard
import com.zendeto.app.oil.data.req.UserIdBean
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.PermissionUtils
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager
import com.idcard.TFieldID
import com.idcard.TParam
import com.idcard.TRECAPI
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.idcard.TengineID
import com.evrozo.ocr.scanner.engine.InfoCollection

import kotlinx.android.synthetic.main.activity_new_bank_card.*

import java.io.Serializable

class NewBankCardActivity : BaseActivity(), BankCodeCallback, RandomNumCallback {

    private var timeC: TimeCount? = null
    /**
     * Built once with the stored customer id. Later steps add to it: getRandomNumSuccess,
     * getBankCodeId, and then commit.
     */
    val modifyBankCard = ReqModifyBankCard(SpManager.getInstance().userPreferences.customerId)
    private val engineDemo: TRECAPIImpl = TRECAPIImpl()
    private val REQUEST_BANK_SCAN = 12
    private val TimeKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_bank_card)
        // The password control stays hidden until getRandomNumSuccess configures it with a random,
        // so it can't be typed into before that.
        accountPwdEt0.visibility = View.INVISIBLE
        setCommTitle("变更银行卡")
        guardRandom()
        ocrPhotoIv.setOnClickListener {
            if (PermissionUtils.isCameraPermission(this, 1211)) {
                startBankScan()
            }
        }
        initEngine()
        reqAccountDetail()
    }

    /**
     * 获取钱包账户明细
     */
    internal fun reqAccountDetail() {
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqIIAccountDetail(UserIdBean(), object : WebDataSubscriber<RespIIAccountDetail>() {
            override fun onSuccess(t: ResponseBean?, w: RespIIAccountDetail?) {
                dismissNetworkDialog()
                val userPreferences = SpManager.getInstance().userPreferences
                // Stores the unmasked number, even when it is null. sendPhoneCode and commit read
                // the number from preferences, not from the masked field.
                userPreferences.bankPhoneNum = w?.mobilePhone
                if (!TextUtils.isEmpty(w?.mobilePhone)) {
                    // Only the masked text is shown. The field is disabled, so the user cannot
                    // edit the reserved number.
                    phoneNumEt.setText(Util.replaceCharInStr(w?.mobilePhone, 3, 4, '*'))
                    phoneNumEt.isEnabled = false
                } else {
                    // An empty number and a network error both lead to the same choice: retry the
                    // request or leave the page.
                    dialogHelper.alert("温馨提示", "预留手机号下发失败，请重试",
                            "重试", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        reqAccountDetail()
                    }, "取消", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    })
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                dialogHelper.alert("温馨提示", "预留手机号下发失败，请重试",
                        "重试", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    reqAccountDetail()
                }, "取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    finish()
                })
            }
        })
    }

    /**
     * 获取随机数
     */
    internal fun guardRandom() {
        // The callback is registered before the request, so that success or failure reaches
        // getRandomNumSuccess or getRandomNumError on this activity.
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        // Throws if the response has no journal number. The journal number and random go into the
        // request so they match the random used to configure the password control.
        modifyBankCard.randJnlNo = respPassGuardRandom.randJnlNo!!
        modifyBankCard.random = respPassGuardRandom.random
        Util.setConf(accountPwdEt0, respPassGuardRandom.random)
        accountPwdEt0.visibility = View.VISIBLE
    }

    override fun getRandomNumError() {
        dialogHelper.alert("温馨提示", "获取随机数失败，请重试",
                "重试", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            guardRandom()
        }, "取消", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            finish()
        })
    }

    override fun onDestroy() {
        // Releases the scanning engine and stops any running SMS countdown along with the
        // activity.
        engineDemo.TR_ClearUP() //引擎释放
        timeC?.destroyTimer()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1211 is the request code passed to PermissionUtils.isCameraPermission in onCreate.
        if (requestCode == 1211) {
            var locationPermission = 0
            // Granted results are 0 and denied results are -1, so the sum is 0 only when all are
            // granted. For example, [0, -1] adds up to -1 and shows the denial toast. The
            // isNotEmpty check stops an empty result, whose sum is also 0, from counting as a
            // grant.
            for (aGrantResults in grantResults) {
                locationPermission += aGrantResults
            }
            if (locationPermission == 0 && grantResults.isNotEmpty()) {
                startBankScan()
            } else {
                toastShort("相机权限被拒绝")
            }
        }
    }

    /**
     * 开始扫描
     */
    private fun startBankScan() {
        // The engine is switched to bank-card recognition and then passed to ZOcrActivity as a
        // Serializable extra, together with that engine id and mode 1.
        engineDemo.TR_SetSupportEngine(TengineID.TIDBANK)
        val it = Intent(this, ZOcrActivity::class.java)
        it.putExtra(TRECAPI::class.java.simpleName, engineDemo as Serializable)
        it.putExtra(TengineID::class.java.simpleName, TengineID.TIDBANK as Serializable)
        it.putExtra("MODE", 1)
        engineDemo.TR_SetParam(TParam.T_SET_RECMODE, 0)
        startActivityForResult(it, REQUEST_BANK_SCAN)
    }

    /**
     * 初始化引擎
     */
    private fun initEngine() {
        engineDemo.TR_GetEngineTimeKey()
        // Expiry and failure each show their own toast. Neither one stops the activity, so
        // scanning can still be started afterwards.
        val ret = engineDemo.TR_StartUP(this, TimeKey)
        if (ret == TStatus.TR_TIME_OUT) {
            Toast.makeText(baseContext, "引擎过期", Toast.LENGTH_SHORT).show()
        } else if (ret == TStatus.TR_FAIL) {
            Toast.makeText(baseContext, "引擎初始化失败", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data returns at once, so no toast is shown in that case, not even the
        // cancel toast.
        if (data == null) {
            return
        }
        // A result code of 0 is Activity.RESULT_CANCELED.
        if (resultCode == 0) {
            Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show()
        } else if (resultCode == ZOcrActivity.RESULT_SCAN_BANK_OK) {
            val bundle = data.extras
            val infocollection = bundle!!.getSerializable("info") as InfoCollection
            val carnum = infocollection.getFieldString(TFieldID.TBANK_NUM)
            infocollection.getFieldString(TFieldID.TBANK_NAME)
            infocollection.getFieldString(TFieldID.TBANK_ORGCODE)
            infocollection.getFieldString(TFieldID.TBANK_CARD_NAME)
            infocollection.getFieldString(TFieldID.TBANK_CLASS)

            // Only the card number is used. It is put into the field with its spaces removed, and
            // the cursor is moved to the end.
            bankCardNumEt.setText(Util.trimAll(carnum))
            bankCardNumEt.setSelection(bankCardNumEt.text.length)
        }
    }

    fun commit(view: View) {
        // The checks run in order and each one stops at its first failure: card present, at most
        // 21 characters, a valid stored phone, an SMS code of at least 6 characters, a 6-digit
        // password and a requested code task. For example, a 22-character card number stops at the
        // length check.
        val carnum = Util.trimAll(bankCardNumEt.text.toString())  //卡号
        val preferences = SpManager.getInstance().userPreferences
        val tel = preferences.bankPhoneNum
        val messageCode = codeEt.text.toString()

        if (TextUtils.isEmpty(carnum)) {
            toastShort("卡号不能为空")
            return
        }
        if (Util.trimAll(carnum).length > 21) {
            toastShort("卡号不符合规则")
            return
        }
        if (!Util.isPhone(tel)) {
            toastShort("手机号格式不正确")
            return
        }
        if (TextUtils.isEmpty(messageCode)) {
            toastShort("验证码不能为空")
            return
        }
        if (messageCode.length < 6) {
            toastShort("验证码格式不正确")
            return
        }
        // The password control's length output must be exactly 6 before its encrypted result is
        // used.
        if (accountPwdEt0.output3 != 6) {
            toastShort("密码长度不是6位数")
            return
        }
        // messageTaskId is set only by getBankCodeId, which runs after sendPhoneCode, so a code
        // typed in without requesting one is rejected.
        if (TextUtils.isEmpty(modifyBankCard.messageTaskId)) {
            toastShort("请先获取验证码")
            return
        }

        modifyBankCard.messageCode = messageCode
        modifyBankCard.tAcNo = carnum
        /* 获取密码控件加密结果 */
        val output1 = accountPwdEt0.output1
        modifyBankCard.pwdResult = output1
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqModifyBankCard(modifyBankCard, object : WebDataSubscriber<RespModifyBankCard>() {
            override fun onSuccess(t: ResponseBean?, w: RespModifyBankCard?) {
                dismissNetworkDialog()
                // This response code opens the transaction-password-locked dialog. The user can
                // either leave the page or go to password recovery.
                if ("DS03I09" == w?.code) {
                    dialogHelper.alert("交易密码锁定", "" + w?.message,
                            "跳过", DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    }, "找回密码", DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        startActivity(UnlockCodeAccountPwdActivity::class.java)
                    })
                } else if ("DS00000" == w?.code) {
                    // On success, the card detail screen is removed from the stack as well, and
                    // this page closes via delayedFinish(1500).
                    removeActivity("BankCardDetailActivity")
                    toastShort("变更成功")
                    delayedFinish(1500)
                } else {
                    toastShort(w?.message)
                    // Any other response, like an error, fetches a new random, so the next submit
                    // is encrypted against a fresh value.
                    guardRandom()
                }
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
                guardRandom()
            }
        })
    }

    fun sendPhoneCode(view: View) {
        val userPreferences = SpManager.getInstance().userPreferences
        val bankPhoneNum = userPreferences.bankPhoneNum
        if (!Util.isPhone(bankPhoneNum)) {
            toastShort("手机号格式不正确");
            return;
        }

        // Any earlier countdown is destroyed first, so that only one timer drives the button. The
        // new timer gets 60000 and 1000 and is also handed to sendBankPhoneCode.
        timeC?.destroyTimer()
        timeC = TimeCount(60000, 1000);
        timeC?.setPhoneCodeBtn(view as TextView);
        timeC?.start();
        // Registers this activity so that getBankCodeId receives the task id that commit requires.
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this, bankPhoneNum, "P11", timeC!!)
    }

    override fun getBankCodeId(codeId: String) {
        // A repeat request replaces the task id, so commit always submits the latest one.
        modifyBankCard.messageTaskId = codeId
    }

}
