/*
 * Acts as its own click listener: the caller's listener is stored and called first on every click,
 * then the button disables itself and counts down once a second on its Handler until it re-enables
 * with the before text.
 */
package com.quaritec.ejsh.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击后在设定的时长内不可再点，显示剩余秒数
 */
public class TimeButton extends Button implements View.OnClickListener {

	private long length = 60 * 1000;
	private long left;
	private String textBefore = "";
	private String textAfter = "";
	private OnClickListener clickListener;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {

		@Override
		public void run() {
			// With the default 60 000 ms the label shows 60 on click, then 59 down to 1; when left
			// reaches 0 the before text returns.
			left -= 1000;
			if (left > 0) {
				setText(textAfter + "(" + left / 1000 + ")");
				handler.postDelayed(this, 1000);
			} else {
				setText(textBefore);
				setEnabled(true);
			}
		}
	};

	public TimeButton(Context context) {
		this(context, null);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is needed here because the override below only stores the listener and would never
		// register this.
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
		left = length;
		setEnabled(false);
		setText(textAfter + "(" + left / 1000 + ")");
		handler.postDelayed(tick, 1000);
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	/**
	 * Milliseconds; takes effect on the next click.
	 */
	public TimeButton setLenght(long lenght) {
		length = lenght;
		return this;
	}

	/** 界面销毁时停止倒计时 */
	public void onDestroy() {
		handler.removeCallbacks(tick);
	}
}
