/*
 * Draws a small read-only 3x3 dot grid showing which cells of a pattern are selected, with a
 * filled dot for each selected cell and an outline for every other. setSelection stores the
 * caller's boolean[3][3] by reference and redraws, and clearSelection clears that same array in
 * place.
 */
package com.selroza.patternLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selroza.dns.R;

public class NinePointsView extends View {

    public Paint fillPaint;
    public Paint mCirclePaint;
    public int radius = 10;
    public int cellWidth;
    public int cellHeight;
    /**
     * Indexed [row][column]. setSelection replaces it, so any array passed in must be at least 3x3
     * for onDraw and clearSelection.
     */
    public boolean[][] selectedDots = new boolean[3][3];

    public NinePointsView(Context context) {
        this(context, null);
    }

    public NinePointsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinePointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int colorDot = context.getResources().getColor(R.color.color_4F4F4F);
        int colorFill = context.getResources().getColor(R.color.color_4682B4);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setColor(colorDot);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(colorFill);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.save();
                if (selectedDots[row][column]) {
                    canvas.drawCircle(cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 2, radius, fillPaint);
                } else {
                    canvas.drawCircle(cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 2, radius, mCirclePaint);
                }
                canvas.restore();
            }
        }
    }

    /**
     * The dot radius is a tenth of the width, so a view 300 px wide gives cells of 100 and a
     * radius of 30.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = w / 3;
        cellHeight = h / 3;
        radius = w / 10;
        Log.d("pattern_lock", "little_w:" + w);
    }

    public void setSelection(boolean[][] selection) {
        this.selectedDots = selection;
        invalidate();
    }

    /**
     * Because setSelection keeps the caller's array, clearing here also clears that array for its
     * owner.
     */
    public void clearSelection() {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selectedDots[row][column] = false;
            }
        }
        invalidate();
    }

}
