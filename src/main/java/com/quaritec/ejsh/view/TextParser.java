/*
 * Builds one styled string piece by piece: each append notes where its text starts and ends in the
 * builder and styles only that range, and parse puts the result into a TextView with link clicks
 * turned on.
 */
package com.quaritec.ejsh.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 拼接不同字号、颜色、可点击的文字
 */
public class TextParser {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	public TextParser append(String text, int size, int color) {
		return append(text, size, color, null);
	}

	public TextParser append(String text, int size, final int color, final View.OnClickListener listener) {
		// E.g. appending "ab" then "cde" styles [0, 2) and then [2, 5); EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge out of the span. The one-argument AbsoluteSizeSpan takes
		// pixels.
		int start = builder.length();
		builder.append(text);
		int end = builder.length();
		builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (listener != null) {
			builder.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					listener.onClick(widget);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(color);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public void parse(TextView textView) {
		textView.setText(builder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
