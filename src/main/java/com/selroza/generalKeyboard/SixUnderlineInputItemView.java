/*
 * Underlined input cell that ignores the parent's measure specs and takes its size from the screen
 * width and dimension resources.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selroza.dns.R;

public class SixUnderlineInputItemView extends SixInputItemView {

	public SixUnderlineInputItemView(Context context) {
		super(context);
	}

	public SixUnderlineInputItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SixUnderlineInputItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Subtracts both outer margins and the five gaps between six cells: 1080 px with 30 px
		// margins and 12 px gaps gives (1080 - 60 - 60) / 6 = 160 px.
		int w = dm.widthPixels
				- (int) mContext.getResources().getDimension(
						R.dimen.six_underline_input_item_margin_horizontal) * 2
				- (int) mContext
						.getResources()
						.getDimension(
								R.dimen.six_underline_input_item_margin_between) * 5;
		w /= 6;
		// Height comes from its own resource, independent of width.
		int h = (int) mContext.getResources().getDimension(
				R.dimen.six_underline_input_item_height);
		setMeasuredDimension(w, h);
	}

}
