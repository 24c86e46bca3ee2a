// Stand-in for PickerView's OnTimeSelectListener (com.bigkoo.pickerview) in this project,
// written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called on OK; v is the view given to TimePickerView.show(View). */
    void onTimeSelect(Date date, View v);
}
