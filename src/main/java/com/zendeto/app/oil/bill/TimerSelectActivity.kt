/*
 * Lets the user pick a start and end time through TimePickerHelper and returns both strings to the
 * caller as the startTime and endTime extras with RESULT_OK, or finishes with no result on cancel.
 */
package com.zendeto.app.oil.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zendeto.app.oil.R
import com.zendeto.app.oil.view.TimePickerHelper
import com.zendeto.framework.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_timer_select.*

import java.text.ParseException

class TimerSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_timer_select)
        setCommTitle("选择时间")

        startTimeTv.setOnClickListener { TimePickerHelper.showSelectedStartTimePicker(this, startTimeTv) }
        endTimeTv.setOnClickListener { TimePickerHelper.showSelectedEndTimePicker(this, endTimeTv) }
    }

    fun cancel(view: View) {
        finish()
    }

    @Throws(ParseException::class)
    fun done(view: View) {
        val startStr = startTimeTv.text.toString()
        val endStr = endTimeTv.text.toString()

        // The order check runs only when both times are filled, so an empty start or end skips it
        // and is returned as an empty string. Equal times pass, since only a compareTo result
        // above zero is rejected.
        if (!TextUtils.isEmpty(startStr)
                && !TextUtils.isEmpty(endStr)
                && TimePickerHelper.parse(startStr).compareTo(TimePickerHelper.parse(endStr)) > 0) {
            toastShort("结束时间不能小于开始时间")
            return
        }

        val intent = Intent()
        intent.putExtra("startTime", startStr)
        intent.putExtra("endTime", endStr)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
