// Stand-in for PickerView's TimePickerView (com.bigkoo.pickerview) in this project, written from
// the app's calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerConfig;

import java.util.Calendar;

/**
 * Wheels for the fields switched on by setType (year, month, day, hours, minutes, seconds),
 * kept within the range given to setRangDate. Hidden fields keep the value of the date given to
 * setDate.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar current;
    private Calendar start;
    private Calendar end;

    public TimePickerView(PickerConfig config) {
        super(config);
    }

    @Override
    protected void bindWheels(LinearLayout row) {
        start = config.startDate != null ? (Calendar) config.startDate.clone() : newCalendar(1900, 0, 1, 0, 0, 0);
        end = config.endDate != null ? (Calendar) config.endDate.clone() : newCalendar(2100, 11, 31, 23, 59, 59);
        current = config.date != null ? (Calendar) config.date.clone() : Calendar.getInstance();
        clampToRange();
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (config.type == null || i >= config.type.length || !config.type[i]) {
                continue;
            }
            final int index = i;
            final String label = config.timeLabels != null && i < config.timeLabels.length
                    && config.timeLabels[i] != null ? config.timeLabels[i] : "";
            NumberPicker wheel = newWheel(row);
            // The formatter appends the label to every value, so isCenterLabel is ignored, unlike
            // PickerView.
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(FIELDS[index], index == 1 ? newVal - 1 : newVal);
                    clampToRange();
                    refreshWheels();
                }
            });
            wheels[i] = wheel;
        }
        refreshWheels();
    }

    @Override
    protected void onSubmit(View clickView) {
        clampToRange();
        config.date = (Calendar) current.clone();
        if (config.timeSelectListener != null) {
            config.timeSelectListener.onTimeSelect(current.getTime(), clickView);
        }
    }

    private void refreshWheels() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH);
        boolean endMonth = endYear && month == end.get(Calendar.MONTH);
        int[] min = {start.get(Calendar.YEAR), startYear ? start.get(Calendar.MONTH) + 1 : 1,
                startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1, 0, 0, 0};
        int[] max = {end.get(Calendar.YEAR), endYear ? end.get(Calendar.MONTH) + 1 : 12,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH),
                23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setWrapSelectorWheel(false);
            int value = current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheel.setValue(Math.max(min[i], Math.min(value, max[i])));
        }
    }

    /** Sets one field; the day is cut to the length of the new month instead of rolling over. */
    private void setField(int field, int value) {
        Calendar probe = (Calendar) current.clone();
        probe.set(Calendar.DAY_OF_MONTH, 1);
        probe.set(field, value);
        int day = Math.min(current.get(Calendar.DAY_OF_MONTH), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (field != Calendar.DAY_OF_MONTH) {
            probe.set(Calendar.DAY_OF_MONTH, day);
        }
        current = probe;
    }

    private void clampToRange() {
        if (current.before(start)) {
            current = (Calendar) start.clone();
        } else if (current.after(end)) {
            current = (Calendar) end.clone();
        }
    }

    private static Calendar newCalendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }
}
