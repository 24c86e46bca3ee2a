package com.zendeto.app.oil.account

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zendeto.app.oil.personal.My
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.zendeto.app.oil.randmonkeyboard.BankPwdDialog
import start.Host
import stubs.backend.Backend
import stubs.backend.Recharge
import stubs.backend.Users

/** The signed-in user of the account tests: an open e-account and a recharged oil card. */
object Holder {

    const val BANK_PHONE = "13912345678"
    const val TRADE_PWD = "135790"
    /** At the e-account's own bank: a refund goes to it without the payee's branch. */
    const val ICBC_CARD = "6222021234567890128"
    const val CCB_CARD = "6217001234567890122"
    const val COMPANY = "中石化四川分公司"

    lateinit var company: Recharge.Company

    /** Signed in, e-account open with [card] bound, 250 yuan recharged through WeChat and [giftFen] of gifts. */
    fun open(backend: Backend, card: String = CCB_CARD, giftFen: Long = 5000): Users.User {
        val user = My.signIn(backend)
        backend.bank.open(user, "张三", "11010519491231002X", BANK_PHONE, card, TRADE_PWD)
        company = backend.recharge.company("C001", COMPANY)
        val order = backend.recharge.order(user, company, 25000, "WX")
        backend.recharge.wxNotify(order.orderId, true)
        backend.recharge.credit(user, company, 0, giftFen)
        return user
    }

    fun text(id: Int): String = Host.current.findViewById<TextView>(id).text.toString()

    /** Taps [id] of the top activity (or the clickable view holding it). */
    fun tap(id: Int) = My.tap(Host.current.findViewById<View>(id))

    /** Taps the view showing [text] in the open popup window. */
    fun tapInPopup(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        My.tap(find(shadowOf(Host.app).latestPopupWindow!!.contentView) ?: throw AssertionError("no \"$text\" in the popup"))
    }

    /** Types the trade password on the shown bank password dialog. */
    fun bankPassword(pwd: String) {
        Host.run(2_000) { ShadowDialog.getLatestDialog() is BankPwdDialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as BankPwdDialog).passGuardEdit!!.setText(pwd)
    }
}
