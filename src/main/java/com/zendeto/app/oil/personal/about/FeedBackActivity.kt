/*
 * Screen that collects a free-text feedback remark and one of three category choices, then posts
 * them to the server. onCreate wires three tappable rows to changeIv, which marks one ImageBean as
 * checked and gives it the selected icon. commit reads the trimmed remark, turns the checked row's
 * position into a type code, and sends both with the stored login and customer ids. The remark
 * text survives recreation through onSaveInstanceState and the restore branch in onCreate.
 * dispatchTouchEvent hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.zendeto.app.oil.personal.about

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqFeedback
import com.zendeto.framework.app.base.BaseActivity
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager

class FeedBackActivity : BaseActivity() {

    /**
     * Holds the three option rows in display order. changeIv and commit work from list position,
     * not from id.
     */
    private lateinit var ivArray: List<ImageBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setCommTitle("意见反馈")
        findViewById<EditText>(R.id.feedback_remark_edt).isLongClickable = false
        // Restores the remark saved under the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            val remark = savedInstanceState.getString("remarkStr")
            findViewById<EditText>(R.id.feedback_remark_edt).setText(remark)
        }

        val iv1 = findViewById<ImageView>(R.id.iv1)
        val iv2 = findViewById<ImageView>(R.id.iv2)
        val iv3 = findViewById<ImageView>(R.id.iv3)
        // The third option starts checked, so if the user taps nothing, the type sent is "4".
        ivArray = arrayOf(ImageBean(1,iv1),
                ImageBean(2,iv2),ImageBean(3,iv3,true)).toList()

        // 外包层
        findViewById<LinearLayout>(R.id.ll1).setOnClickListener {
            changeIv(0)
        }
        findViewById<LinearLayout>(R.id.ll2).setOnClickListener {
            changeIv(1)
        }
        findViewById<LinearLayout>(R.id.ll3).setOnClickListener {
            changeIv(2)
        }

        // Paints the first icons from the checked flags, so on first display only the third row
        // shows as selected.
        ivArray.forEach {
            if (it.checked)
                it.iv.setImageResource(R.mipmap.feedbackselectedstate)
            else
                it.iv.setImageResource(R.mipmap.feedbackdefaultstatus)
        }
    }

    /**
     * Checks the row at index and clears every other row, so only one stays selected. An index
     * outside 0..2 would clear all of them.
     */
    private fun changeIv(index: Int) {
        ivArray.forEachIndexed { i, imageBean ->
            if (i == index) {
                imageBean.checked = true
                imageBean.iv.setImageResource(R.mipmap.feedbackselectedstate)
            } else {
                imageBean.checked = false
                imageBean.iv.setImageResource(R.mipmap.feedbackdefaultstatus)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val remark = findViewById<EditText>(R.id.feedback_remark_edt)
        outState.putString("remarkStr", remark.text.toString())
    }

    fun commit(view: View) {
        val remark = findViewById<EditText>(R.id.feedback_remark_edt)
        val remarkStr = remark.text.toString().trim()
        if (TextUtils.isEmpty(remarkStr)) {
            toastShort("请输入意见再提交")
            return
        }

        // This default applies when no row is checked. Otherwise the loop sets it from the last
        // checked row, for example index 1 gives "2".
        var type = "4"

        ivArray.forEachIndexed { i, imageBean ->
            if (imageBean.checked) {
                type = when(i) {
                    0 -> "1"
                    1 -> "2"
                    2 -> "4"
                    else -> ""
                }
            }
        }

        // Both callbacks below dismiss this dialog.
        showNetworkDialog()
        RetrofitClientProxy.getInstance().reqFeedback(ReqFeedback(
                SpManager.getInstance().userPreferences.loginId,
                SpManager.getInstance().userPreferences.customerId,
                type, remarkStr), object : WebDataSubscriber<WebResponseBody>() {
            override fun onSuccess(t: ResponseBean?, w: WebResponseBody?) {
                dismissNetworkDialog()
                // Disables the commit button so it can't be pressed again before the delayed
                // finish.
                findViewById<Button>(R.id.commitBtn).isEnabled = false
                toastShort("提交成功")
                delayedFinish()
            }

            override fun onError(e: ExceptionHandle.ResponseThrowable?) {
                dismissNetworkDialog()
                toastShort(e?.errorMessage)
            }
        })
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a press-down runs the keyboard check. Other events go to the window first and fall
        // back to onTouchEvent if the window does not handle them.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // v cannot be null here, because isShouldHideInput returns false for null.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window-relative bounds. For example, with an EditText at (20,100) sized 300x80, a touch at
     * (50,150) keeps the keyboard and a touch at (50,200) hides it. The comparisons are strict, so
     * a touch exactly on an edge counts as outside.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * checked is the mutable selection flag that changeIv sets and that commit and the icon loop
     * read.
     */
    data class ImageBean(val id: Int, val iv: ImageView, var checked: Boolean = false)
}
