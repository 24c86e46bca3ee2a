/*
 * Collects an activation code from six single-character EditText boxes and submits it to enable
 * company payment for the logged-in user. onCreate registers the boxes in etList in screen order.
 * That list is the shared state that the text watcher and the key listener walk to move focus
 * forward after a character is typed, or backward when a box is emptied. The send button joins the
 * boxes into one string and passes it to the request, which rejects codes under six characters
 * before any network call. On success the stored company pay status becomes "1" and RESULT_OK is
 * set; error code "1051" opens the locking page in place of this one, and any other error shows
 * its message.
 */
package com.zendeto.app.oil.pay

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqActivationCompanyPayBean
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_activation_code_layout.*

/**
 * Description: <激活码激活><br>
 */
class ActivationCodeActivity : BaseActivity() {
    // Index order drives every focus move, so the boxes must be added from et1 to et6.
    var etList = ArrayList<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_code_layout)
        setCommTitle("激活码")
        etList.add(et1)
        etList.add(et2)
        etList.add(et3)
        etList.add(et4)
        etList.add(et5)
        etList.add(et6)

        for (et in etList) {
            et.addTextChangedListener(MyTextWatcher(et))
            et.setOnKeyListener(MyOnKeyListener(et))
        }
        // The code is read at click time, so an empty box simply shortens the string and fails the
        // length check.
        sendOkBtn.setOnClickListener { reqActivationCompanyPay(getActivationCode()) }
        et1.requestFocus()
    }

    override fun onBack(v: View?) {
        // Result 0 is the same value as Activity.RESULT_CANCELED, so the caller can tell that no
        // activation happened.
        setResult(0)
        finish()
    }

    /**
     * 激活公司支付权限
     */
    private fun reqActivationCompanyPay(activationCode: String) {
        // Only the length is checked: five filled boxes give "12345", length 5, and no request is
        // sent.
        if (activationCode.length < 6) {
            toastShort("请输入完整的激活码")
            return
        }
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqActivationCompanyPay(
            ReqActivationCompanyPayBean(SpManager.getInstance().userPreferences.loginId, activationCode),
            object : WebDataSubscriber<WebResponseBody>() {
                override fun onSuccess(result: ResponseBean?, webResponse: WebResponseBody?) {
                    dismissNetworkDialog()
                    // The status is set locally before finishing, so screens opened afterwards see
                    // payment as active.
                    SpManager.getInstance().userPreferences.companyPayStatus = "1"
                    toastShort("激活成功")
                    setResult(Activity.RESULT_OK)
                    delayedFinish()
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                    dismissNetworkDialog()
                    // A null error gives a null code, TextUtils.equals returns false, and the
                    // toast branch runs.
                    if (TextUtils.equals(e?.code, "1051")) {
                        startActivity(ActivationCodeLockingActivity::class.java)
                        finish()
                    } else {
                        toastShort(e?.errorMessage)
                    }
                }
            })
    }

    /**
     * 获取激活码
     */
    private fun getActivationCode(): String {
        var code = ""
        for (et in etList) {
            code += et.text.toString()
        }
        return code
    }

    /**
     * 激活码
     */
    inner class MyTextWatcher(private val editText: EditText) : TextWatcher {
        /**
         * This is captured before each edit so afterTextChanged can tell a deletion (from
         * non-empty to empty) from other changes.
         */
        private var beforeStr: String = ""
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeStr = s?.toString() ?: ""
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Focus moves only when the box ends up holding exactly one character; the last box
            // keeps focus.
            if (!TextUtils.isEmpty(s.toString()) && s?.length == 1) {//输入完后跳到下一个
                for ((index, et) in etList.withIndex()) {
                    if (etList.contains(editText) && editText == et && editText != etList.last()) {
                        etList[index + 1].requestFocus()
                        break
                    }
                }
            }
            // Stepping back stops at the first box, so index - 1 never goes below zero.
            if (!TextUtils.isEmpty(beforeStr) && TextUtils.isEmpty(s.toString())) {//删除向前移动光标
                for ((index, et) in etList.withIndex()) {
                    if (etList.contains(editText) && editText == et && editText != etList.first()) {
                        etList[index - 1].requestFocus()
                        break
                    }
                }
            }
        }
    }

    inner class MyOnKeyListener(private val mEditText: EditText) : View.OnKeyListener {
        /**
         * This listener covers delete on a box that is already empty, where the text does not
         * change and the watcher cannot step back.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            //删除
            if (keyCode == KeyEvent.KEYCODE_DEL && v == mEditText && event != null && event.action == KeyEvent.ACTION_UP && TextUtils.isEmpty(mEditText.text.toString())) {//删除向前移动光标
                for ((index, et) in etList.withIndex()) {
                    if (etList.contains(mEditText) && mEditText == et && mEditText != etList.first()) {
                        etList[index - 1].requestFocus()
                        break
                    }
                }
            }
            //数字键盘
            if ((keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9 && v == mEditText) && event != null && event.action == KeyEvent.ACTION_UP) {
                for ((index, et) in etList.withIndex()) {
                    if (etList.contains(mEditText) && mEditText == et && mEditText != etList.last()) {
                        etList[index + 1].requestFocus()
                        break
                    }
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles the
            // key itself.
            return false
        }
    }
}
