package com.zendeto.app.oil.view

import android.app.Activity
import android.widget.TextView

import java.text.ParseException
import java.util.Date

/**
 * Shared year-month picker helper. The pickers and the yyyy-MM parsing are those of
 * TimePickerHelper2, so they are written once.
 */
object TimePickerHelper {

    private val helper = TimePickerHelper2()

    fun showSelectedStartTimePicker(activity: Activity, t1: TextView) {
        helper.showSelectedStartTimePicker(activity, t1)
    }

    fun showSelectedEndTimePicker(activity: Activity, t1: TextView) {
        helper.showSelectedEndTimePicker(activity, t1)
    }

    /**
     * Reads a yyyy-MM text. Empty text throws ParseException like text that cannot be read, so
     * callers always get a date to compare.
     */
    @Throws(ParseException::class)
    fun parse(strDate: String): Date {
        return helper.parse(strDate) ?: throw ParseException("Unparseable date: \"$strDate\"", 0)
    }
}
