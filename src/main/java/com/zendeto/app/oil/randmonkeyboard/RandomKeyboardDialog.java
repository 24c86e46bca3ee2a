/*
 * AlertDialog whose whole content is a RandomKeyBoard built in onCreate. Closing the pad cancels
 * the dialog and calls onCloseRandomKeyBoard, and a completed entry goes to onDoneRandomKeyBoard;
 * both are empty hooks for subclasses. Tips and amount are stored so they can be passed on when
 * the keyboard is built.
 */
package com.zendeto.app.oil.randmonkeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class RandomKeyboardDialog extends AlertDialog {

	//随机输入法
	RandomKeyBoard randomKeyBoard;

	private String tips = "";
	private String payAmt = "";

	public RandomKeyboardDialog(Context context) {
		super(context);
		// This constructor needs an Activity, because the cast throws for any other context; the
		// other constructors set no owner activity.
		setOwnerActivity((Activity) context);
	}


	public RandomKeyboardDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public RandomKeyboardDialog(Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	public void setGravityBottom() {
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		}
	}

	/**
	 * Only stored; it reaches the keyboard only if set before onCreate builds it.
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}

	/**
	 * Stored for onCreate, and forwarded at once if the keyboard already exists.
	 */
	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
		if (randomKeyBoard != null) {
			randomKeyBoard.setPayAmt(payAmt);
		}
	}

	public void widthMatchParent() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		randomKeyBoard = new RandomKeyBoard(getContext());
		randomKeyBoard.setKeyListener(new RandomKeyBoard.KeyListener() {
			@Override
			public void onClose(int tag) {
				// Cancels the dialog first, then runs the close hook.
				cancel();
				onCloseRandomKeyBoard();
			}

			@Override
			public void onDone(String str) {
				// Entries of at least six characters go to the hook; anything shorter shows an
				// error tip on the keyboard instead.
				if (!TextUtils.isEmpty(str)&& str.length() >= 6) {

					onDoneRandomKeyBoard(str);
				} else {
					randomKeyBoard.setTips("请输入有效支付密码");
				}

			}
		});
		randomKeyBoard.setTips(tips);
		randomKeyBoard.setPayAmt(payAmt);
		setContentView(randomKeyBoard);
	}

	/**
	 * Empty; subclasses override it to react to the pad being closed.
	 */
	public void onCloseRandomKeyBoard() {
	}

	/**
	 * Empty; subclasses override it to receive the six-digit password.
	 */
	public void onDoneRandomKeyBoard(String str) {

	}
}
