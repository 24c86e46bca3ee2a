/*
 * Builds year-and-month pickers on the pickerview library, limited to a range from a fixed start
 * (1 August 2018) to the present. The show methods read a TextView's "yyyy-MM" text and preselect
 * it, then show the picker anchored at that view; the chosen month is written back as "yyyy-MM".
 * Each builder path ends in the five-argument TimePickerBuilder member function. It returns null
 * when the start is after the end or the selection falls outside the range, and callers then show
 * nothing.
 */
package com.zendeto.app.oil.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.slf4j.LoggerFactory

class TimePickerHelper2 {

    private val logger = LoggerFactory.getLogger(TimePickerHelper::class.java)
    private val DEFAULT_YEAR = 2018
    private val DEFAULT_MONTH = 7//8月的值是7
    private val DEFAULT_DATE = 1
    private val defaultDatePattern = "yyyy-MM"

    /**
     * Month is zero-based; the time of day stays at the moment of the call, since only year, month
     * and date are set.
     */
    fun setCalendar(year: Int, month: Int, date: Int): Calendar {
        val setCalendar = Calendar.getInstance()
        setCalendar.set(year, month, date)
        return setCalendar
    }

    /**
     * A fresh instance each call, keeping the current time of day, which also takes part in the
     * range comparisons below.
     */
    fun getDefaultStartCalendar(): Calendar {
        val defaultStartCalendar = Calendar.getInstance()
        //8月的值是7
        defaultStartCalendar.set(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DATE)
        return defaultStartCalendar
    }

    fun getCurrentCalendar(): Calendar {
        return Calendar.getInstance()
    }

    fun formatTime(date: Date): String {
        // A new formatter per call; a date in March 2019 yields "2019-03".
        return SimpleDateFormat("yyyy-MM").format(date)
    }

    //-------------------------------------------------------TimePickerBuilder------------------------------------------------

    fun DefaultTimePickerViewBuilder(context: Context, selectedDate: Calendar, listener: OnTimeSelectListener?): TimePickerBuilder? {
        // A five-argument call resolves to the member function TimePickerBuilder below, not the
        // library constructor, so the range checks apply and the result may be null.
        return TimePickerBuilder(context, selectedDate, getDefaultStartCalendar(), getCurrentCalendar(), listener
                ?: getDefaultListener(context))
    }


    /**
     * 从开始时间筛选，默认选中开始时间
     *
     * @param context  上下文信息
     * @param listener 选择事件
     */
    fun selectedStartTimePickerViewBuilder(context: Context, listener: OnTimeSelectListener?): TimePickerBuilder? {
        // one start for both: two calls can be a millisecond apart, and an earlier selected date fails the range check
        val start = getDefaultStartCalendar()
        return TimePickerBuilder(context, start, start, getCurrentCalendar(), listener
                ?: getDefaultListener(context))
    }

    /**
     * 从当前时间筛选，默认选中当前时间
     *
     * @param context  上下文信息
     * @param listener 选择事件
     */
    fun selectedEndTimePickerViewBuilder(context: Context, listener: OnTimeSelectListener?): TimePickerBuilder? {
        // Arguments are evaluated left to right, so the end calendar is created after the selected
        // one and the check selected <= end holds.
        return TimePickerBuilder(context, getCurrentCalendar(), getDefaultStartCalendar(), getCurrentCalendar(), listener
                ?: getDefaultListener(context))
    }

    fun showSelectedEndTimePicker(activity: Activity, t1: TextView) {
        // Read before building; empty text leaves the builder's default selection in place.
        val time = t1.text.toString()
        val timePickerViewBuilder = selectedEndTimePickerViewBuilder(t1.context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (v is TextView)
                    // Only a TextView handed back by the picker gets the formatted month.
                    v.text = formatTime(date!!)
            }
        })
        // Null means the range check failed; nothing is shown.
        if (timePickerViewBuilder == null) return

        if (!TextUtils.isEmpty(time)) {
            try {
                val calendar = Calendar.getInstance()
                val date: Date? = parse(time)
                if (date == null) {
                    throw NullPointerException()
                }
                calendar.time = date
                timePickerViewBuilder.setDate(calendar)
            } catch (e: ParseException) {
                logger.error("" + e.toString())
            }
        }
        val timePickerView = timePickerViewBuilder.build()

        timePickerView?.show(t1)
    }

    fun showSelectedStartTimePicker(activity: Activity, t1: TextView) {
        val time = t1.text.toString()
        // Same flow as the end picker, but the default selection is the range start.
        val timePickerViewBuilder = selectedStartTimePickerViewBuilder(activity, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (v is TextView)
                    v.text = formatTime(date!!)
            }
        })
        if (timePickerViewBuilder == null) return
        if (!TextUtils.isEmpty(time)) {
            try {
                val calendar = Calendar.getInstance()
                val date: Date? = parse(time)
                if (date == null) {
                    throw NullPointerException()
                }
                calendar.time = date
                timePickerViewBuilder.setDate(calendar)
            } catch (e: ParseException) {
                logger.error("" + e.toString())
            }
        }
        val timePickerView = timePickerViewBuilder.build()

        timePickerView?.show(t1)
    }

    fun getDatePattern(): String {
        return defaultDatePattern
    }

    @Throws(ParseException::class)
    fun parse(strDate: String): Date? {
        return if (TextUtils.isEmpty(strDate)) null else parse(strDate, getDatePattern())
    }

    @Throws(ParseException::class)
    fun parse(strDate: String, pattern: String): Date? {
        // SimpleDateFormat is lenient and parses only a leading match, so "2019-13" becomes
        // January 2020 and "2019-03-15" becomes 1 March 2019.
        return if (TextUtils.isEmpty(strDate)) null else SimpleDateFormat(pattern).parse(strDate)
    }

    /**
     * Used when a builder gets a null listener; it formats the chosen date into the TextView, like
     * the show methods' listeners.
     */
    private fun getDefaultListener(context: Context): OnTimeSelectListener {
        return object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (v is TextView) {
                    v.text = formatTime(date!!)
                }
            }
        }
    }


    /**
     * 构造一个可控制的筛选器
     *
     * @param context      上下文信息
     * @param selectedDate 已经选中的时间
     * @param startDate    开始时间
     * @param endDate      结束时间
     * @param listener     事件监听
     */
    fun TimePickerBuilder(context: Context, selectedDate: Calendar, startDate: Calendar, endDate: Calendar, listener: OnTimeSelectListener): TimePickerBuilder? {
        // compareTo compares instants to the millisecond, time of day included, not just year and
        // month.
        if (startDate.compareTo(endDate) > 0) {
            logger.error("startDate > endDate")
            return null
        }
        if (selectedDate.compareTo(startDate) < 0 || selectedDate.compareTo(endDate) > 0) {
            logger.error("selectedDate < startDate || selectedDate > endDate ")
            return null
        }

        // This two-argument call is the library constructor; the type array shows only the year
        // and month columns, labelled 年 and 月.
        return TimePickerBuilder(context, listener)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false).setDividerColor(Color.DKGRAY)
                .setContentTextSize(21)//设置选项文字大小
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
    }
}
