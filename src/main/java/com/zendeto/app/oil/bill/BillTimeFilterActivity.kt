/*
 * Lets the user pick a bill time range, either one calendar month or a start day and an end day,
 * and returns it to the caller as a ReqBillBean under the "data" extra with RESULT_OK. The isMonth
 * flag, toggled by the switch row, decides which layout is visible and which branch the title-bar
 * confirm button runs. Month mode turns the chosen month into its first and last day through
 * getFirstDayOfMonth1 and getLastDayOfMonth1 and sets timtType to 0. Day mode passes the two
 * picked texts through unchanged and sets timtType to 1. Leaving without confirming sets no
 * result.
 */
package com.zendeto.app.oil.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendeto.app.oil.R
import com.zendeto.app.oil.data.req.ReqBillBean
import com.zendeto.app.oil.view.TimePickerHelper
import com.zendeto.app.oil.view.TimePickerHelper2
import com.zendeto.framework.app.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BillTimeFilterActivity : BaseActivity() {
    /**
     * One request object is reused across confirms, and both confirm branches overwrite timeBegin,
     * timeEnd and timtType before returning it.
     */
    private var filterBean = ReqBillBean("", "", "")
    private var isMonth = true
    /**
     * Holds the month text captured once in onCreate. It serves as the initial value and as the
     * value the clear button restores.
     */
    private var currentMonthTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_time_filter)
        setCommTitle("筛选")
        findViewById<TextView>(R.id.title_tv_amount).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_tv_amount).text = "确定"
        findViewById<TextView>(R.id.title_tv_amount).setOnClickListener {
            if (isMonth) {
                val monthTime = findViewById<TextView>(R.id.tvTime).text.toString()
                if (!TextUtils.isEmpty(monthTime)) {
                    // The month text is split on "-". The first part is passed as the year and the
                    // second as the month, so month mode works only while the text keeps the
                    // yyyy-MM shape set in onCreate. An empty text makes the button do nothing.
                    val startMonth = monthTime.split("-")[0]
                    val endMonth = monthTime.split("-")[1]
                    filterBean.timeBegin = getFirstDayOfMonth1(startMonth.toInt(), endMonth.toInt())
                    filterBean.timeEnd = getLastDayOfMonth1(startMonth.toInt(), endMonth.toInt())
                    filterBean.timtType = 0
                    val intent = Intent()
                    intent.putExtra("data", filterBean)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {

                val startTime = findViewById<TextView>(R.id.startTimeTv).text.toString()
                val endTime = findViewById<TextView>(R.id.endTimeTv).text.toString()
                // Each missing date shows its own toast and keeps the screen open. Nothing is
                // returned until both dates are set and in order.
                if (TextUtils.isEmpty(startTime)) {
                    toastShort("请选择起始时间")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(endTime)) {
                    toastShort("请选择结束时间")
                    return@setOnClickListener
                }

                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    val start = TimePickerHelper.parse(startTime)
                    val end = TimePickerHelper.parse(endTime)
                    // A start that compares after the end is rejected. Equal values pass, so a
                    // single-day range is allowed.
                    if (start.compareTo(end) > 0) {
                        toastShort("结束时间不能小于开始时间")
                        return@setOnClickListener
                    }
                }

                filterBean.timeBegin = startTime
                filterBean.timeEnd = endTime
                filterBean.timtType = 1
                val intent = Intent()
                intent.putExtra("data", filterBean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }


        }

        // Sets the current month as the default for month mode, in the same pattern that the
        // confirm branch splits.
        val sdf = SimpleDateFormat("yyyy-MM")
        currentMonthTime = sdf.format(Date(System.currentTimeMillis()))
        findViewById<TextView>(R.id.tvTime).text = currentMonthTime
        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            TimePickerHelper2().showSelectedStartTimePicker(this, findViewById<TextView>(R.id.tvTime))
        }
        findViewById<TextView>(R.id.startTimeTv).setOnClickListener {
            TimePickerHelper.showSelectedStartTimePicker(this, findViewById<TextView>(R.id.startTimeTv))
        }
        findViewById<TextView>(R.id.endTimeTv).setOnClickListener {
            TimePickerHelper.showSelectedEndTimePicker(this, findViewById<TextView>(R.id.endTimeTv))
        }
        // Switching only swaps the label and the visibility of the two layouts. Values in the
        // hidden fields are kept and reappear if the user switches back.
        findViewById<LinearLayout>(R.id.llSwitchTime).setOnClickListener {

            if (isMonth) {
                isMonth = false
                findViewById<TextView>(R.id.tvTimeType).text = "按日筛选"
                findViewById<LinearLayout>(R.id.llDay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llMonth).visibility = View.GONE
            } else {
                isMonth = true
                findViewById<TextView>(R.id.tvTimeType).text = "按月筛选"
                findViewById<LinearLayout>(R.id.llDay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llMonth).visibility = View.VISIBLE
            }

        }


        // Clear does not change the mode. It empties the day fields and restores the month
        // captured at creation.
        findViewById<TextView>(R.id.tvClear).setOnClickListener {
            filterBean.timeBegin = ""
            filterBean.timeEnd = ""
            findViewById<TextView>(R.id.startTimeTv).text = ""
            findViewById<TextView>(R.id.endTimeTv).text = ""
            findViewById<TextView>(R.id.tvTime).text = currentMonthTime

        }
    }

    /**
     * 获取指定年月的第一天
     *
     */
    fun getFirstDayOfMonth1(year: Int, month: Int): String {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        // Calendar months are zero-based, so month 1 maps to the first month of the year.
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.DAY_OF_MONTH, cal.getMinimum(Calendar.DAY_OF_MONTH))
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val firstDay = sdf.format(cal.time)
        return firstDay
    }

    /**
     * 获取指定年月的最后一天
     *
     */

    fun getLastDayOfMonth1(year: Int, month: Int): String {
        val cal = Calendar.getInstance()
        // avoid rolling into the next month when today's day exceeds the target month's length
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month - 1)
        // getActualMaximum reads the year and month just set, so month 2 yields 28 or 29 depending
        // on the year, and month 4 yields 30.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val lastDay = sdf.format(cal.time)
        return lastDay
    }
}
