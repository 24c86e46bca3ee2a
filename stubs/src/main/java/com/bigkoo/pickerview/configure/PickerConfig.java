// Stand-in helper for PickerView (com.bigkoo.pickerview) in this project: the settings a builder
// collects for its picker view, written from the app's calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerConfig {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;

    public String titleText = "";
    public int titleColor = 0xFF000000;
    public int titleBgColor = 0xFFF5F5F5;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int bgColor = 0xFFFFFFFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    public int contentTextSize = 18;
    /** Colour of the mask behind the picker; only its alpha is used, as the dim amount. */
    public int outSideColor = 0x80000000;
    public ViewGroup decorView;
    public boolean centerLabel = true;

    // options picker
    public int option1;
    public int option2;
    public int option3;
    public boolean restoreItem;
    public String label1;
    public String label2;
    public String label3;

    // time picker: year, month, day, hours, minutes, seconds
    public boolean[] type = {true, true, true, false, false, false};
    public String[] timeLabels = new String[6];
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
