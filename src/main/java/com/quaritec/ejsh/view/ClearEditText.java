/*
 * Watches its own text: the constructor registers the view as its own TextWatcher, and after every
 * change, setText included, it reports the new length and then whether the field is empty to one
 * optional listener.
 */
package com.quaritec.ejsh.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，每次输入变化时把长度与是否为空告诉监听者
 */
public class ClearEditText extends EditText implements TextWatcher {

	private OnTextInputListener inputListener;

	public interface OnTextInputListener {
		void onTextInputLength(int length);

		void onEmptyText(boolean isEmpty);
	}

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public void setInputListener(OnTextInputListener listener) {
		this.inputListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Changes made before a listener is set are not reported, and setting one later does not
		// replay the current text.
		if (inputListener != null) {
			inputListener.onTextInputLength(s.length());
			inputListener.onEmptyText(s.length() == 0);
		}
	}
}
