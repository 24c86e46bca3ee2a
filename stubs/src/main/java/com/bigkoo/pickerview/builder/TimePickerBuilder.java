// Stand-in for PickerView's TimePickerBuilder (com.bigkoo.pickerview) in this project,
// written from the app's calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerConfig;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final PickerConfig config = new PickerConfig();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        config.context = context;
        config.timeSelectListener = listener;
    }

    /** Which wheels are shown: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) {
        config.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day,
                                      String hours, String mins, String seconds) {
        config.timeLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /**
     * Never read in this stub: each wheel value gets its label appended, unlike PickerView's
     * centre-only label when true.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        config.centerLabel = centerLabel;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        config.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        config.contentTextSize = size;
        return this;
    }

    /** The date selected when the picker opens. */
    public TimePickerBuilder setDate(Calendar date) {
        config.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        config.startDate = startDate;
        config.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setBackgroundId(int color) {
        config.outSideColor = color;
        return this;
    }

    /**
     * Stored but never read, since this stub always opens a Dialog, whereas PickerView attaches
     * the picker to this view.
     */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        config.decorView = decorView;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(config);
    }
}
