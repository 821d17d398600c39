/*
 * Square input cell that ignores the parent's measure specs and takes its size from the screen
 * width and dimension resources.
 */
package com.selroza.generalKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selroza.dns.R;

public class SixSquareInputItemView extends SixInputItemView {

	public SixSquareInputItemView(Context context) {
		super(context);
	}

	public SixSquareInputItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SixSquareInputItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Screen width less the horizontal margin on both sides, split six ways: 1080 px with a 30
		// px margin gives (1080 - 60) / 6 = 170 px.
		int w = dm.widthPixels
				- (int) mContext.getResources().getDimension(
						R.dimen.six_square_input_item_margin_horizontal) * 2;
		w /= 6;
		// Height is fixed by a resource, not by the width.
		int h = (int) mContext.getResources().getDimension(
				R.dimen.six_square_input_item_height);
		setMeasuredDimension(w, h);
	}

}
