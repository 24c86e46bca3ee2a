/*
 * Changes the user's bound phone number by sending the new number, an SMS code, a guarded password
 * entry and the stored identity photos in one request. On create it asks for a random value, and
 * its callback configures the PassGuardEdit and keeps randJnlNo and random for the submit.
 * sendPhoneCode starts a 60-second countdown and requests a code, and getBankCodeId stores the
 * returned id that commit requires. commit validates the inputs, fills the shared bean and posts
 * it. On an error or an unrecognised response code, a new random is requested before the user
 * tries again.
 */
package com.zendeto.app.oil.personal.safe

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.app.oil.TimeCount
import com.zendeto.app.oil.data.rec.RespModifyBankCard
import com.zendeto.app.oil.data.rec.RespPassGuardRandom
import com.zendeto.app.oil.data.req.ReqModifyBankPhoneNumNoCode
import com.zendeto.app.oil.personal.safe.accountpwd.UnlockCodeAccountPwdActivity
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.PublicConnector
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.callback.BankCodeCallback
import com.zendeto.framework.callback.CallBackUtils
import com.zendeto.framework.callback.RandomNumCallback
import com.zendeto.framework.sharedpreferences.SpManager

class ReplacePhone2Activity : BaseActivity(), BankCodeCallback, RandomNumCallback {

    /**
     * Stays empty until getBankCodeId runs, and commit refuses to submit while it is empty.
     */
    private var vCodeId = ""
    private var randJnlNo = ""
    private var random = ""
    /**
     * One instance is reused across attempts, and each commit overwrites all the fields it sends.
     */
    private var bean = ReqModifyBankPhoneNumNoCode()
    /**
     * Kept so that a running countdown can be destroyed before a new one starts and when the
     * activity is destroyed.
     */
    private var timeC:TimeCount?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replace_phone2)
        setCommTitle("更换号码")
        guardRandomOld()
    }

    /**
     * Also called after every failed submit, so the next attempt uses values from a new response.
     */
    private fun guardRandomOld(){
        CallBackUtils.setRandomNumCallback(this)
        PublicConnector.getRandomNum(this)
    }

    override fun getRandomNumSuccess(respPassGuardRandom: RespPassGuardRandom) {
        randJnlNo = respPassGuardRandom.randJnlNo!!
        random = respPassGuardRandom.random
        val guard = findViewById<PassGuardEdit>(R.id.accountOldPwdEt)
        // The guard field and the bean get the random from the same response, which keeps the two
        // in step.
        Util.setConf(guard, respPassGuardRandom.random)
    }
    override fun getRandomNumError() {
    }

    fun sendPhoneCode(view: View){
        val phoneNum = findViewById<EditText>(R.id.etPhoneNum).text.toString()
        if(!Util.isPhone(phoneNum)){
            toastShort("手机号格式不正确")
            return
        }
        // Stopping the old timer first keeps two countdowns from driving the same button when the
        // user taps again.
        timeC?.destroyTimer()
        // 60000 ms in 1000 ms ticks gives 60 one-second steps.
        timeC =  TimeCount(60000, 1000)
        timeC?.setPhoneCodeBtn(view as TextView)
        timeC?.start()
        CallBackUtils.setCallBack(this)
        PublicConnector.sendBankPhoneCode(this,phoneNum,"P06",timeC!!)
    }
    override fun getBankCodeId(codeId: String) {
        vCodeId = codeId
    }

    fun commit(view: View){
        val phoneNum = findViewById<EditText>(R.id.etPhoneNum).text.toString()
        if(!Util.isPhone(phoneNum)){
            toastShort("手机号格式不正确")
            return
        }
        val code = findViewById<EditText>(R.id.etVCode).text.toString()
        if(TextUtils.isEmpty(code)){
            toastShort("验证码不能为空")
            return
        }
        // A code such as "12345" stops here. Only codes of six or more characters pass.
        if(code.length < 6){
            toastShort("验证码格式不对")
            return
        }
        if(TextUtils.isEmpty(vCodeId)) {
            toastShort("请先获取验证码")
            return
        }
        val accountMyIDCardEt = findViewById<PassGuardEdit>(R.id.accountOldPwdEt)
        // The password field must report output3 equal to 6 before its output1 is read.
        if(accountMyIDCardEt.output3 != 6){
            toastShort("请输入6位数交易密码")
            return
        }
        bean.userId = SpManager.getInstance().userPreferences.customerId
        bean.newMobilePhone = phoneNum
        bean.newMessageTaskId = vCodeId
        bean.newMessageCode = code
        // Looks up the same view already held in accountMyIDCardEt and reads output1 from it.
        bean.pwdResult = findViewById<PassGuardEdit>(R.id.accountOldPwdEt).output1

        bean.randJnlNo = randJnlNo
        bean.random = random
        bean.photoFront = SpManager.getInstance().userPreferences.photoFront
        bean.photoBack = SpManager.getInstance().userPreferences.photoBack
        bean.photoHold = SpManager.getInstance().userPreferences.photoHold

        // Both callbacks below dismiss this dialog first, whatever the result.
        showNetworkDialog()

        RetrofitClientProxy.getInstance().reqModifyBankPhoneNumNoCode(bean,
                object : WebDataSubscriber<RespModifyBankCard>() {
                    override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                        dismissNetworkDialog()
                        guardRandomOld()
                        toastShort(e?.errorMessage)
                    }

                    override fun onSuccess(t: ResponseBean?, w: RespModifyBankCard?) {
                        dismissNetworkDialog()
                        // On "DS00000" the screen opens ResultActivity with flag 2 and closes.
                        // Every other code keeps the user on this screen.
                        if(w?.code == "DS00000"){
                            var intent = Intent(this@ReplacePhone2Activity,ResultActivity::class.java)
                            intent.putExtra("flag",2)
                            startActivity(intent)
                            finish()
                        } else if(w?.code == "DS03I09"){
                            // trade password locked: skip, or go recover the password
                            dialogHelper.alert("交易密码锁定","" + w?.message,"跳过", DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                // Skip closes the flow without changing the number.
                                finish()
                            },"找回密码", DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                // finish() is not called here, so this screen stays open behind
                                // the recovery screen and the user can come back and submit again.
                                startActivity(UnlockCodeAccountPwdActivity::class.java)
                            })
                        } else {
                            // Matches onError: the random is refreshed before the server message
                            // is shown.
                            guardRandomOld()
                            toastShort(w?.message)
                        }
                    }
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep running after the activity is gone.
        timeC?.destroyTimer()
    }

}
