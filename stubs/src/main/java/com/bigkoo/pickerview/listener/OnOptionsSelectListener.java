// Stand-in for PickerView's OnOptionsSelectListener (com.bigkoo.pickerview) in this project,
// written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called on OK with the index chosen on each wheel (0 for a wheel that is not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
