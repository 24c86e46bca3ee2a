/*
 * Countdown that drives a verification-code button. Each tick disables the attached TextView,
 * greys its text and shows the seconds left, and finishing re-enables it in red with its original
 * label. The button is attached through setPhoneCodeBtn, and with none attached every update is
 * skipped.
 */
package com.zendeto.app.oil

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView

/**
 * 验证码处理
 */
open class TimeCount : CountDownTimer {

    /**
     *  点击获取验证码TextView
     */
    private var phoneCodeBtn: TextView? = null

    fun setPhoneCodeBtn(phoneCodeBtn: TextView?) {
        this.phoneCodeBtn = phoneCodeBtn
    }

    // 带两个参数的构造方法
    constructor(millisInFuture: Long, countDownInterval: Long) : super(
        millisInFuture,
        countDownInterval
    )

    // 销毁 定时器
    fun destroyTimer() {
        // onFinish runs first to restore the button, then cancel stops further ticks, whereas
        // destroyTimerNoFinish leaves the button as the last tick left it.
        onFinish();
        cancel();
    }

    fun destroyTimerNoFinish() {
        cancel();
    }

    // 计时完毕时触发
    override fun onFinish() {
        enableView(phoneCodeBtn, true)
        if (phoneCodeBtn != null) {
            phoneCodeBtn?.text = "获取验证码";
        }
    }

    // 计时过程显示
    override fun onTick(millisUntilFinished: Long) {
        enableView(phoneCodeBtn, false)
        if (phoneCodeBtn != null) {
            // Integer division drops the remainder, so 59500 ms left shows as 59s.
            phoneCodeBtn?.text = "重新获取(" + (millisUntilFinished / 1000).toString() + "s)";
        }
    }

    /**
     * 设置按钮可用状态及文字颜色
     */
    private fun enableView(phoneCodeBtn: TextView?, isWatched: Boolean) {
        phoneCodeBtn?.isEnabled = isWatched
        if (!isWatched) {
            phoneCodeBtn?.setTextColor(Color.parseColor("#B2B2B2"))
        } else {
            phoneCodeBtn?.setTextColor(Color.parseColor("#EE4035"))
        }
    }
}
