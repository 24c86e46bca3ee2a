// Stand-in for PickerView's OnOptionsSelectChangeListener (com.bigkoo.pickerview) in this
// project, written from the app's calls.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    /** Called whenever a wheel stops on a new item, with the current index of each wheel. */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
