/*
 * Shows a string in a row of input cells, one character per cell. A styled attribute chooses the
 * square or underlined layout once, at construction. updateDisplay then walks the cells in the
 * container, filling the leading ones with plain text or a cipher mark and clearing the rest. The
 * callback must be set before updateDisplay is called, since it is invoked first with the full
 * string length.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selroza.dns.R;

public class SixInputLayout extends FrameLayout {
	interface Callback {
		void onLengthChanged(int length);
	}

	public Callback mCallback;

	public LinearLayout rootView;

	public LinearLayout itemContainer;

	public SixInputLayout(Context context) {
		this(context, null);
	}

	public SixInputLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SixInputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SixInputLayout, defStyle, 0);
		int style = a.getInteger(
				R.styleable.SixInputLayout_SixInputLayoutItemStyle, 0);
		a.recycle();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// style 0 uses square items, any other value uses underlined items
		if (style == 0) {
			rootView = (LinearLayout) inflater.inflate(
					R.layout.six_sqaure_input_layout, null);
		} else {
			rootView = (LinearLayout) inflater.inflate(
					R.layout.six_underline_input_layout, null);
		}
		itemContainer = (LinearLayout) rootView
				.findViewById(R.id.six_input_endit);
		addView(rootView);
	}

	public void updateDisplay(String data, boolean isPlainText) {
		int count = data.length()>=0?data.length():0;
		// The callback gets the length before clamping, e.g. 8 for an eight-character string even
		// when there are six cells.
		mCallback.onLengthChanged(count);
		// Clamp to the cell count, so 8 characters over 6 cells fill all 6 and the last 2 are
		// ignored.
		if (count > itemContainer.getChildCount()) {
			count = itemContainer.getChildCount();
		}
		// j counts only non-null cells, so it indexes data separately from the child index i.
		for (int i = 0, j = 0; i < itemContainer.getChildCount(); i++) {
			SixInputItemView item = (SixInputItemView) itemContainer
					.getChildAt(i);
			if (item != null) {
				if (j < count) {
					item.setIsDrawn(true);
					if (isPlainText) {
						item.setPlainText(data.substring(j, j + 1));
					} else {
						item.setIsCipher(true);
					}
				} else {
					// Cells past the data are switched off and redrawn, e.g. going from 4 to 3
					// characters clears the fourth cell.
					item.setIsDrawn(false);
					item.invalidate();
				}
				j++;
			}
		}
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}
}
