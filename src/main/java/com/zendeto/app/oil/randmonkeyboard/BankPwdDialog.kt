/*
 * Shows a full-screen, top-aligned dialog that takes a six-character password through a
 * PassGuardEdit secure keyboard and shows how many characters have been typed with six dot images.
 * Values given through setCipherKey, setPayAmt and setBankName are kept in fields and applied
 * again in onCreate, because the views they touch stay null until the layout is inflated. Each
 * text change goes through the watcher to changeDots. Once the text equals six bullets and the
 * edit reports 6, the watcher calls KeyListener.onDone with the edit's output1. The cancel button
 * and dot images are wired in onCreate, and show() opens the keyboard right after the dialog is
 * created.
 */
package com.zendeto.app.oil.randmonkeyboard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.cmbc.passguard.PassGuardEdit

import com.zendeto.app.oil.R
import com.zendeto.framework.app.util.Util

/**
 * 说明: 密码输入键盘
 */
class BankPwdDialog : AlertDialog {

    /**
     * The context must be an Activity; it becomes the owner activity that onCreate inflates the
     * layout with.
     */
    constructor(context: Context) : super(context) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setOwnerActivity(context as Activity)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        setOwnerActivity(context as Activity)
    }

    var rootView: View? = null
    var passGuardEdit: PassGuardEdit? = null
    var payAmtTv: TextView? = null
    var payAmtLayout: View? = null
    var bankNameTv: TextView? = null
    /**
     * Receives onDone with the entered value, and onClose(-1) when the cancel button is pressed.
     */
    var keyListener: KeyListener? = null
    private var tips = ""
    private var payAmt = ""
    private var bankName = ""
    private var cipherKey: String = ""

    fun setGravityBottom() {
        val w = window
        w?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    fun setGravityTop() {
        val w = window
        w?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
    }

    fun widthMatchParent() {
        // Reads the current window attributes, sets both dimensions to MATCH_PARENT and writes
        // them back so the window picks up the change.
        val params = window?.attributes ?: throw NullPointerException()
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params
    }

    fun setTips(tips: String) {
        this.tips = tips
    }

    /**
     * Before onCreate, payAmtLayout and payAmtTv are null, so only the field is set; onCreate
     * calls this again with the stored value. An empty amount hides the whole amount row instead
     * of showing a blank.
     */
    fun setPayAmt(payAmt: String) {
        this.payAmt = payAmt
        if (TextUtils.isEmpty(this.payAmt)) {
            payAmtLayout?.visibility = View.GONE
        } else {
            payAmtLayout?.visibility = View.VISIBLE
            payAmtTv?.text = Util.formatYuan(payAmt)
        }
    }

    /**
     * Before onCreate, passGuardEdit is null and setConf does nothing, so the key is kept here and
     * applied when onCreate calls setConf.
     */
    fun setCipherKey(cipherKey: String) {
        this.cipherKey = cipherKey
        setConf(this.cipherKey)
    }

    /**
     * 设置银行名称
     */
    fun setBankName(bankName: String) {
        // As with the amount, the label only changes once bankNameTv is bound in onCreate.
        this.bankName = bankName
        bankNameTv?.text = bankName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(ownerActivity, R.layout.pwd_dialog_input_layout, null)
        setContentView(rootView!!)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val cancel = findViewById<View>(R.id.cancel)
        // The cancel button dismisses first, then tells the listener with -1, the only close code
        // sent here.
        cancel?.setOnClickListener {
            dismiss()
            keyListener?.onClose(-1)
        }
        payAmtLayout = rootView?.findViewById(R.id.payAmtLayout)
        payAmtTv = rootView?.findViewById(com.cyvebex.app.oil.R.id.payAmtTv)
        bankNameTv = rootView?.findViewById(R.id.bankNameTv)
        passGuardEdit = rootView?.findViewById(R.id.accountPwdEt)
        // Removing before adding keeps the same watcher from being registered twice if onCreate
        // runs again.
        passGuardEdit?.removeTextChangedListener(textWatcher)
        passGuardEdit?.addTextChangedListener(textWatcher)
        // Reapplies the stored key, amount and bank name now that the views exist.
        setConf(cipherKey)
        setPayAmt(payAmt)
        setBankName(bankName)
        setCanceledOnTouchOutside(false)
        setGravityTop()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // Tapping any of the six dots reopens the secure keyboard if it is hidden.
        for (i in 1 .. dots.size) {
            (rootView?.findViewById<View>(dots[i - 1]) as ImageView).setOnClickListener {
                if (!isKeyBoardShowing) {
                    showSecurityKeyBoard()
                }
            }
        }

    }

    /**
     * Sets up the secure edit, then starts its keyboard. The cipher key and public key are set
     * before initPassGuardKeyBoard is called. The maximum length of 6 matches the six dot images.
     */
    private fun setConf(cipherKey: String) {
        passGuardEdit?.setWatchOutside(true)
        passGuardEdit?.setShowPassword(true)
        passGuardEdit?.setSymbolKeyboardDisplay(false)
        passGuardEdit?.setEncrypt(true)
        passGuardEdit?.setButtonPress(true)
        passGuardEdit?.setMaxLength(6)
        // 单字符串表达式
        passGuardEdit?.setInputRegex("[0-9a-zA-Z]")
        // 多字符串表达式
        passGuardEdit?.setMatchRegex("[0-9a-zA-Z]{6,20}")
        passGuardEdit?.useNumberPad(true)

        // 设置用户随机串
        passGuardEdit?.setCipherKey(cipherKey)
        passGuardEdit?.setPublicKey(
                0,
                "308187028181009BF03D2FC10218A09FED2D4CFB5121E840DAF4CC0F75B06D5944C45AA0A90DBBBEE5392415F0C2BD4492C7DEF7F23ABDD31777495CF585B97D0904B355041EE440E72A4927EB71711E699635908F3A76C5456C64E0D24B1AF3E0E7311E12C880EB6EA42E2A5A2AE77A2581EBD7C3618B44E97DF9EB555EE3098AD2EC5A889001020103",
                "94BBFE900BD1E081C28C5A315C66B661B191570AB985EB9B0280DE0C490756AF242769EB671287B429E5C397FEC0DA2A8ED1287B3DA84BF8548EE15365AAD671CBC5CD148433CAC55CDBB4E7A285C43DC926197BA0E7EEBA18482E5F283337D0F080BBF43B583D00219F2450862517548BF7033927961FDD4ABB2A3C6DA39061")
        //主动触发SDK自带的安全键盘初始化操作
        passGuardEdit?.initPassGuardKeyBoard()
        passGuardEdit?.isFocusable = true
    }

    fun showSecurityKeyBoard() {
        passGuardEdit?.showSecurityKeyBoard()
    }

    fun hideSecurityKeyBoard() {
        passGuardEdit?.hideSecurityKeyBoard()
    }

    /**
     * Reports false while passGuardEdit is unbound, so a dot tap then tries to show the keyboard.
     */
    val isKeyBoardShowing: Boolean
        get() = passGuardEdit?.isKeyBoardShowing ?: false

    override fun show() {
        // super.show() creates the dialog the first time, which binds passGuardEdit before the
        // keyboard is asked to appear.
        super.show()
        showSecurityKeyBoard()
    }

    interface KeyListener {
        fun onDone(keys: String)
        fun onClose(keyId: Int) // onClose -1
    }

    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // The text length drives the dots. Completion needs the text to equal charDot and
            // output3 to be 6, and output1 is then passed to onDone as a string.
            s?.let {
                val len = it.length
                changeDots(len)
                if (it.toString() == charDot) {
                    if (passGuardEdit?.output3 == 6) {
                        keyListener?.onDone("" + passGuardEdit?.output1)
                    }
                }
            }
        }
    }
    /**
     * 0~6个点切换
     */
    internal fun changeDots(len: Int) {
        // A length outside 0..6 leaves the dots unchanged. For example, a length of 3 makes dots 1
        // to 3 black and dots 4 to 6 white.
        if (len in 0..6) {
            for (i in 1..dots.size) {
                if (i <= len) {
                    (rootView?.findViewById<View>(dots[i - 1]) as ImageView).setImageResource(R.drawable.random_keyboard_black_dot)
                } else {
                    (rootView?.findViewById<View>(dots[i - 1]) as ImageView).setImageResource(R.drawable.random_keyboard_white_dot)
                }
            }
        }
    }

    /**
     * The order matters: the dot at index i-1 turns black once at least i characters are entered.
     */
    private val dots = intArrayOf(R.id.random_dot1, R.id.random_dot2, R.id.random_dot3, R.id.random_dot4, R.id.random_dot5, R.id.random_dot6)
    /**
     * Six U+2022 bullets; afterTextChanged compares the text against this to detect a full entry.
     */
    val charDot: String = "\u2022\u2022\u2022\u2022\u2022\u2022"
}
