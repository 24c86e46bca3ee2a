/*
 * Payment-password pad view that inflates a layout whose ten digit buttons show shuffled digits,
 * collects up to six typed digits, shows their count as filled dots, and calls KeyListener.onDone
 * once six are entered. The close control reports onClose(-1), and the forgot-password link opens
 * SafeProveActivity. setTips and setPayAmt store their values and update the inflated views once
 * init has found them.
 */
package com.zendeto.app.oil.randmonkeyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.app.oil.R;
import com.zendeto.app.oil.pay.SafeProveActivity;

public class RandomKeyBoard extends FrameLayout implements View.OnClickListener {

	private String TAG = "RandomKeyBoard";
	private String tips = "";
	private String payAmt = "";
	private TextView payAmtTv;
	//已输入的密码，最多六位
	private String inputStr = "";
	//0-9 10个Button的id
	private int keyIds[] = {
			R.id.randomkey_0,
			R.id.randomkey_1,
			R.id.randomkey_2,
			R.id.randomkey_3,
			R.id.randomkey_4,
			R.id.randomkey_5,
			R.id.randomkey_6,
			R.id.randomkey_7,
			R.id.randomkey_8,
			R.id.randomkey_9
	};
	//点数目
	private int dots[] = {
			R.id.random_dot1,
			R.id.random_dot2,
			R.id.random_dot3,
			R.id.random_dot4,
			R.id.random_dot5,
			R.id.random_dot6
	};
	/**
	 * Indexed like keyIds; the button at index i shows nums[i].
	 */
	private Button[] buttons = new Button[10];
	//乱序的0-9
	private int[] nums = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	private TextView tipsTv;

	public RandomKeyBoard(Context context) {
		super(context);
		init();
	}

	public RandomKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@RequiresApi(api = 21)
	public RandomKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, 0);
		init();
	}

	@RequiresApi(api = 21)
	public RandomKeyBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private View keyBroad;
	private Button btnOk;
	private View btnCancel;

	/**
	 * Before init has found payAmtTv the value is only stored; an empty amount hides the whole
	 * amount row.
	 */
	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
		if (payAmtTv != null) {
			if (TextUtils.isEmpty(payAmt)) {
				payAmtLayout.setVisibility(GONE);
			} else {
				payAmtTv.setText(payAmt);
				payAmtLayout.setVisibility(VISIBLE);
			}
		}
	}

	private View payAmtLayout;
	private View forgetPayPwdTv;

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
		if (tipsTv != null) {
			tipsTv.setText(tips);
		}
	}

	public void init() {
		keyBroad = View.inflate(getContext(), R.layout.randomkey_board_view, null);
		keyBroad.findViewById(R.id.random_key_board_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (keyListener != null) {
					keyListener.onClose(-1);
				}
			}
		});
		btnOk = (Button) keyBroad.findViewById(R.id.randomkey_ok);
		btnCancel = keyBroad.findViewById(R.id.randomkey_delete);
		forgetPayPwdTv = keyBroad.findViewById(R.id.forgetPayPwdTv);
		payAmtTv = (TextView) keyBroad.findViewById(com.cyvebex.app.oil.R.id.payAmtTv);
		payAmtLayout = keyBroad.findViewById(R.id.payAmtLayout);
		tipsTv = (TextView) keyBroad.findViewById(R.id.tipsTv);

		// Applies the stored values to the freshly found views; since every constructor calls
		// init, these are still the empty initial strings at this point.
		setTips(tips);
		setPayAmt(payAmt);
		forgetPayPwdTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getContext().startActivity(new Intent(getContext(), SafeProveActivity.class));
			}
		});

		btnCancel.setOnClickListener(this);
		randomNums(nums);
		// The iconfont typeface from assets is applied to every digit button.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iconfont.ttf");
		for (int index = 0; index < buttons.length; index++) {
			buttons[index] = (Button) keyBroad.findViewById(keyIds[index]);
			buttons[index].setTypeface(typeface);
			buttons[index].setOnClickListener(this);
			buttons[index].setText("" + nums[index]);
		}
		addView(keyBroad);

	}

	private void changeDots(int count) {
		// Only counts from 0 to 6 redraw; for example, a count of 2 makes dots 1 and 2 black and
		// dots 3 to 6 white.
		if (count < 0 || count >= 7) {
			return;
		}
		for (int index = 1; index <= dots.length; index++) {
			if (index <= count) {
				ImageView imageView = (ImageView) keyBroad.findViewById(dots[index - 1]);
				imageView.setImageResource(R.drawable.random_keyboard_black_dot);
			} else {
				ImageView imageView = (ImageView) keyBroad.findViewById(dots[index - 1]);
				imageView.setImageResource(R.drawable.random_keyboard_white_dot);
			}
		}

	}

	/**
	 * Reshuffles only the labels; typed digits are taken from the label text, so input already
	 * entered keeps its value.
	 */
	public void randomkey() {
		randomNums(nums);
		for (int index = 0; index < buttons.length; index++) {
			buttons[index].setText("" + nums[index]);
		}
	}

	/**
	 * Swaps each position with a random index from 0 to 9; Math.random is below 1, so j never
	 * reaches 10, which matches the ten-element array.
	 */
	private void randomNums(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			int j = (int) (10 * Math.random());
			int t = keys[i];
			keys[i] = keys[j];
			keys[j] = t;
		}
	}

	public KeyListener getKeyListener() {
		return keyListener;
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	private KeyListener keyListener;

	public interface KeyListener {
		void onClose(int tag);

		void onDone(String str);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.randomkey_delete) {
			if (inputStr.length() > 0) {
				inputStr = inputStr.substring(0, inputStr.length() - 1);
			}
		} else {
			if (inputStr.length() < 6) {
				// Appends the digit shown on the pressed button, not its position in keyIds.
				inputStr += ((Button) view).getText().toString();
			} else {
				// A press after six digits is ignored without redrawing the dots.
				return;
			}
		}
		changeDots(inputStr.length());
		if (keyListener != null) {
			// onDone fires every time the length reaches six and the input is not cleared, so
			// after a delete and one new digit it fires again.
			if (inputStr.length() == 6) {
				keyListener.onDone(inputStr);
			}
		}
	}
}
