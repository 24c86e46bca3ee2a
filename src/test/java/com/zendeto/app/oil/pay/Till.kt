package com.zendeto.app.oil.pay

import android.os.Looper
import android.view.View
import android.widget.Button
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zendeto.app.oil.personal.My
import com.zendeto.app.oil.websocket.PushBillMsgBean
import com.zendeto.bskits.BskitsTool
import com.zendeto.bskits.DefaultBskitsDel
import com.zendeto.framework.sharedpreferences.SpManager
import org.robolectric.Shadows.shadowOf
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
        val user = My.signIn(backend)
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

    /** The random keypad the top dialog shows, or null. */
    fun keypad(): View? = My.dialogs().firstOrNull()?.window?.decorView?.let { root ->
        Host.find(root) { it.id == com.zendeto.app.oil.R.id.randomkey_delete }?.let { root }
    }

    /** Types [pin] on the shown random keypad, finding each digit where the shuffle put it. */
    fun type(pin: String) {
        val pad = keypad() ?: throw AssertionError("no keypad")
        for (key in pin) {
            val button = Host.find(pad) { it is Button && it.text.toString() == key.toString() }!!
            button.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
