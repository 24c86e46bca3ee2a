/*
 * Lets the user change their nickname. The typed text is checked locally, then sent with the
 * stored customer id through RetrofitClientProxy. A loading dialog stays up until the server
 * answers. On success the nickname is written to user preferences and the screen closes after a
 * short pause. On error the server's message is shown.
 */
package com.zendeto.app.oil.personal.info

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqNickName
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import kotlinx.android.synthetic.main.activity_edit_personal_info.*

class EditPersonalInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal_info)
        setCommTitle("设置名字")
        // An editor action is consumed only when it comes from an Enter key event. Actions with no
        // event (null) return false and get the default handling.
        nickNameEt.setOnEditorActionListener { textView, actionId, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }
        // Returning true consumes the long press, so the field's default long-press handling never
        // runs.
        nickNameEt.setOnLongClickListener {
            true
        }
        ivDelete.setOnClickListener {
            nickNameEt.setText("")
        }
    }

    // Takes a View so it can serve as a click handler. The view itself is not used.
    fun commit(view: View) {
        saveNickName()
    }


    /**
     * 保存昵称
     */
    private fun saveNickName() {
        val nickName = nickNameEt.text.toString()
        // Whitespace is stripped only for this emptiness test, so a name of only spaces is
        // rejected. The untrimmed text is what gets validated and sent.
        if (TextUtils.isEmpty(Util.trimAll(nickName))) {
            toastShort("昵称不能为空")
            return
        }
        if (!Util.isNickName(nickName)) {
            toastShort("昵称必须是中文、数字、英文字母、_组成")
            return
        }
        showNetworkDialog()
        // The request pairs the stored customer id with the new nickname.
        RetrofitClientProxy.getInstance().reqNickName(ReqNickName(SpManager.getInstance().userPreferences.customerId, nickName), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                val userPreferences = SpManager.getInstance().userPreferences
                // The local copy changes only after the server accepts the name, so a failed
                // request leaves the stored name unchanged.
                userPreferences.nickName = nickName
                toastShort("修改成功")
                // The 1500 ms delay keeps the success toast visible before the activity finishes.
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 1500)

            }

            // The dialog is dismissed on both paths. The error text may be null when no throwable
            // is passed.
            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }

        })
    }
}
