// Stand-in for PickerView's OptionsPickerBuilder (com.bigkoo.pickerview) in this project,
// written from the app's calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerConfig;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final PickerConfig config = new PickerConfig();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        config.context = context;
        config.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        config.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        config.contentTextSize = size;
        return this;
    }

    /**
     * Stored but never read in this stub, so no divider is drawn in this colour, unlike
     * PickerView, which draws its item dividers in it.
     */
    public OptionsPickerBuilder setDividerColor(int color) {
        config.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        config.option1 = option1;
        config.option2 = option2;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        config.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        config.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        config.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        config.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        config.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        config.textColorCenter = color;
        return this;
    }

    /** When true, changing a wheel moves the wheels after it back to their first item. */
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        config.restoreItem = restore;
        return this;
    }

    /**
     * Never read in this stub, which appends the labels to every item; PickerView with true shows
     * the label only beside the centre item.
     */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        config.centerLabel = centerLabel;
        return this;
    }

    /** Text added after every item of wheel 1, 2 and 3. */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        config.label1 = label1;
        config.label2 = label2;
        config.label3 = label3;
        return this;
    }

    public OptionsPickerBuilder setBackgroundId(int color) {
        config.outSideColor = color;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        config.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(config);
    }
}
