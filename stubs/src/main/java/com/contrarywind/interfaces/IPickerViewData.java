// Stand-in for PickerView's IPickerViewData (com.contrarywind wheelview) in this project,
// written from the app's calls.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    /** The text a picker wheel shows for this item. */
    String getPickerViewText();
}
