package com.zendeto.app.oil.pay

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.bskits.BskitsTool
import com.zendeto.bskits.DefaultBskitsDel
import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Host
import stubs.backend.Backend
import stubs.backend.Users

/** The signed-in payer of the pay tests, the station's side of an order, and what the payer does on screen. */
object Till {

    const val PHONE = "13800138000"
    const val PAY_PWD = "135790"
    const val STATION = "S001"
    const val STATION_NAME = "城南加油站"

    /** A registered user with a pay password and [balanceFen] on an oil card, whose session and device certificate the app holds. */
    fun signIn(backend: Backend, balanceFen: Long = 0, giftFen: Long = 0): Users.User {
        val user = backend.users.add(PHONE, Util.MD5HexStr("abc12345"))
        user.token = "t" + user.userId
        user.payPwdMd5 = Util.MD5HexStr(PAY_PWD)
        val prefs = SpManager.getInstance().userPreferences
        prefs.userToken = user.token
        prefs.loginId = PHONE
        prefs.phoneNum = PHONE
        prefs.customerId = user.userId
        prefs.setHasPayPwd("1")
        backend.recharge.credit(user, backend.recharge.company("C01", "城南石油"), balanceFen, giftFen)
        SpManager.getInstance().phonePreferences.phoneSn = "SN0001"
        BskitsTool.requestCert("SN0001", DefaultBskitsDel(), DefaultBskitsDel())
        Host.run(3_000) { SpManager.getInstance().phonePreferences.certSn.isNotEmpty() }
        return user
    }

    /** The messages published for the user's phone from now on (what the push stand-in delivers). */
    fun pushes(backend: Backend): List<JsonObject> {
        val out = ArrayList<JsonObject>()
        backend.push.listeners.add { _, message -> out.add(message) }
        return out
    }

    /** A pushed message as the socket client hands it on (INFO kept as its text). */
    fun bean(message: JsonObject): PushBillMsgBean {
        val bean = Gson().fromJson(message, PushBillMsgBean::class.java)
        bean.infoStr = bean.INFO?.toString()
        bean.INFO = null
        return bean
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun find(text: String): View? {
        for (root in dialogs().map { it.window!!.decorView } + Host.current.window.decorView) {
            find(root) { it is TextView && it.text.toString() == text }?.let { return it }
        }
        return null
    }

    /** The texts of the shown windows, dialogs first. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        for (root in dialogs().map { it.window!!.decorView } + Host.current.window.decorView) {
            find(root) { if (it is TextView && it.text.isNotBlank()) out.add(it.text.toString()); false }
        }
        return out
    }

    /** Whether a shown window (dialogs first) shows [text]. */
    fun shows(text: String): Boolean = find(text) != null

    /** Taps what shows [text], the nearest clickable view under it taking the tap. */
    fun tap(text: String) {
        var target = find(text) ?: throw AssertionError("no \"$text\" on " + Host.current.javaClass.simpleName + ": " + texts())
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The random keypad the top dialog shows, or null. */
    fun keypad(): View? = dialogs().firstOrNull()?.window?.decorView?.let { root ->
        find(root) { it.id == com.zendeto.app.oil.R.id.randomkey_delete }?.let { root }
    }

    /** Types [pin] on the shown random keypad, finding each digit where the shuffle put it. */
    fun type(pin: String) {
        val pad = keypad() ?: throw AssertionError("no keypad")
        for (key in pin) {
            val button = find(pad) { it is Button && it.text.toString() == key.toString() }!!
            button.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
