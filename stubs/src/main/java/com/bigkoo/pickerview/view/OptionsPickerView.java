// Stand-in for PickerView's OptionsPickerView (com.bigkoo.pickerview) in this project, written
// from the app's calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerConfig;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * One to three linked wheels: the items of wheel 2 are options2.get(index of wheel 1), and those
 * of wheel 3 are options3.get(index of wheel 1).get(index of wheel 2).
 * Items show IPickerViewData.getPickerViewText(), other objects their toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(PickerConfig config) {
        super(config);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void setSelectOptions(int option1) {
        config.option1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        config.option1 = option1;
        config.option2 = option2;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        config.option1 = option1;
        config.option2 = option2;
        config.option3 = option3;
    }

    @Override
    protected void bindWheels(LinearLayout row) {
        wheel1 = newWheel(row);
        wheel2 = options2 != null ? newWheel(row) : null;
        wheel3 = options2 != null && options3 != null ? newWheel(row) : null;
        setItems(wheel1, texts(options1, config.label1), config.option1);
        refreshWheel2(config.option2, config.option3);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (config.restoreItem) {
                    refreshWheel2(0, 0);
                } else {
                    refreshWheel2(value(wheel2), value(wheel3));
                }
                notifyChanged();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshWheel3(config.restoreItem ? 0 : value(wheel3));
                    notifyChanged();
                }
            });
        }
        if (wheel3 != null) {
            wheel3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    notifyChanged();
                }
            });
        }
    }

    private void refreshWheel2(int select2, int select3) {
        if (wheel2 == null) {
            return;
        }
        setItems(wheel2, texts(item(options2, wheel1.getValue()), config.label2), select2);
        refreshWheel3(select3);
    }

    private void refreshWheel3(int select3) {
        if (wheel3 == null) {
            return;
        }
        List<List<T>> forWheel1 = item(options3, wheel1.getValue());
        setItems(wheel3, texts(item(forWheel1, wheel2.getValue()), config.label3), select3);
    }

    private void notifyChanged() {
        if (config.optionsSelectChangeListener != null) {
            config.optionsSelectChangeListener.onOptionsSelectChanged(value(wheel1), value(wheel2), value(wheel3));
        }
    }

    @Override
    protected void onSubmit(View clickView) {
        config.option1 = value(wheel1);
        config.option2 = value(wheel2);
        config.option3 = value(wheel3);
        if (config.optionsSelectListener != null) {
            config.optionsSelectListener.onOptionsSelect(config.option1, config.option2, config.option3, clickView);
        }
    }

    private static int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    private static <E> List<E> item(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    /**
     * The label becomes part of each item's text, so it scrolls with every item whatever
     * isCenterLabel says, unlike PickerView.
     */
    private static String[] texts(List<?> items, String label) {
        if (items == null) {
            return new String[0];
        }
        String suffix = label == null ? "" : label;
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            String text = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = (text == null ? "" : text) + suffix;
        }
        return texts;
    }
}
