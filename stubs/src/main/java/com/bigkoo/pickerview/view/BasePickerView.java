// Stand-in for PickerView's BasePickerView (com.bigkoo.pickerview) in this project, written from
// the app's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerConfig;

/**
 * A bottom dialog with a title bar (cancel, title, OK) over a row of NumberPicker wheels.
 * Subclasses fill the wheel row each time the picker is shown and report the choice on OK.
 */
public abstract class BasePickerView {

    protected final PickerConfig config;
    private Dialog dialog;
    private LinearLayout wheelRow;
    private View clickView;

    protected BasePickerView(PickerConfig config) {
        this.config = config;
    }

    public void show() {
        show(null);
    }

    /** v is handed back to the listener on OK. */
    public void show(View v) {
        clickView = v;
        // The dialog is built once and reused while the wheels are rebuilt on every show;
        // PickerView by default adds an overlay to the decor view rather than opening a Dialog.
        if (dialog == null) {
            dialog = createDialog();
        }
        wheelRow.removeAllViews();
        bindWheels(wheelRow);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract void bindWheels(LinearLayout row);

    protected abstract void onSubmit(View clickView);

    protected NumberPicker newWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor and setTextSize exist only from API 29, so below it the
        // configured text colour and size are not applied, unlike PickerView's own wheels.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(config.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    config.contentTextSize, row.getResources().getDisplayMetrics()));
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private Dialog createDialog() {
        Context context = config.context;
        int pad = dp(context, 15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        TextView cancel = newTitleButton(context, "取消", config.cancelColor, pad);
        TextView title = new TextView(context);
        title.setText(config.titleText);
        title.setTextColor(config.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        TextView submit = newTitleButton(context, "确定", config.submitColor, pad);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setBackgroundColor(config.bgColor);
        wheelRow.setPadding(pad, 0, pad, 0);
        root.addView(wheelRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Only the alpha of outSideColor is used, as the dim amount (0x80 gives about 0.5),
            // whereas PickerView fills the mask behind the picker with the whole colour.
            window.setDimAmount(Color.alpha(config.outSideColor) / 255f);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                onSubmit(clickView);
            }
        });
        return d;
    }

    private static TextView newTitleButton(Context context, String text, int color, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(pad, 0, pad, 0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /** Replaces the wheel's items, keeping select within range. */
    protected static void setItems(NumberPicker wheel, String[] items, int select) {
        if (items.length == 0) {
            items = new String[]{""};
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(select, items.length - 1)));
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
