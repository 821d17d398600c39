/*
 * A touch-driven 3x3 pattern grid. Touch points map to cells through rowAt and columnAt hit bands,
 * and addCell records each new cell in selectedCells and marks it in cellFlags, adding any skipped
 * middle cell as well. onDraw paints the grid, the joining path and the direction arrows from that
 * shared state. When the finger lifts, finishPattern judges the pattern by its length and hands
 * the status, cellFlags and an encoded byte form of the sequence to the registered Callback. A
 * wrong result posts clearRunnable to reset the grid one second later, and setStatusDelayed does
 * the same for a status the caller chooses.
 */
package com.selroza.patternLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selroza.dns.R;
import com.wangyin.platform.CryptoUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Status moves from IDLE to statusTouching on the first cell hit, then to statusCorrect or
 * statusWrong on lift, and back to IDLE only through reset().
 */
public class NineCellsView extends View {

    /**
     * These status values are also passed to Callback.onPatternFinished as status.
     */
    public final int statusTouching = 1;
    public final int statusCorrect = 2;
    public final int statusWrong = 3;
    public final int IDLE = 0;
    /**
     * New patterns are accepted only while this is IDLE. A wrong status is cleared by the next
     * down touch, and any other non-idle status blocks input.
     */
    public int mStatus = IDLE;

    /**
     * These defaults are replaced in onSizeChanged with values scaled from the view width.
     */
    public int outerRadius = 80;
    public int innerRadius = 30;

    public Callback callback;
    public CryptoUtils cryptoUtils;

    public Paint mPaint;
    public Paint pathPaint;
    public Paint circlePaint;
    public Paint selectedPaint;
    public Path mPath;
    public Path arrowPath;

    /**
     * Each cell is one third of the view in each direction. hitSize is the width of the touch band
     * centred in each cell, and it is set in onSizeChanged.
     */
    public int cellWidth;
    public int cellHeight;
    public int hitSize;
    public int colorNormal;
    public int colorError;
    /**
     * These set how far the arrow tip sits above the cell centre and the half-width of the arrow's
     * base. Both are rescaled from innerRadius in onSizeChanged.
     */
    public int arrowOffset = 58;
    public int arrowSize = 10;
    /**
     * cellFlags[row][column] turns true once that cell is in selectedCells, which stops a cell
     * from being picked twice. selectedCells keeps the order in which the cells were joined.
     */
    public boolean[][] cellFlags = new boolean[3][3];
    public ArrayList<Cell> selectedCells;

    public float mTouchX;
    public float mTouchY;

    /**
     * Runs reset(). It is posted with a delay after a wrong pattern and removed again on a new
     * down touch or on detach.
     */
    public Runnable clearRunnable;


    public NineCellsView(Context context) {
        this(context, null);
    }

    public NineCellsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineCellsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedCells = new ArrayList<Cell>();
        init(context);
    }

    /**
     * The cellFlags passed here is the view's own array, not a copy, so a later reset() clears it
     * in place.
     */
    interface Callback {
        void onPatternFinished(int status, boolean[][] cellFlags, byte[] patternData);
    }

    /**
     * Returns a new Cell only when the point lies inside both a row band and a column band and
     * that cell is not yet selected. Points in the gaps between bands return null.
     */
    private Cell getCellAt(float x, float y) {
        int row = rowAt(y);
        if (row < 0) {
            return null;
        }
        int column = columnAt(x);
        if (column < 0) {
            return null;
        }
        if (cellFlags[row][column]) {
            return null;
        }

        return new Cell(row, column);
    }

    /**
     * Adds the cell under the point. If the jump from the previous cell passes straight over a
     * middle cell not yet chosen, that middle cell is added first, so the sequence never skips a
     * dot.
     */
    private Cell addCell(float x, float y) {
        Cell cell = getCellAt(x, y);
        if (cell == null) {
            return null;
        }
        if (!selectedCells.isEmpty()) {
            Cell lastCell = selectedCells.get(selectedCells.size() - 1);
            int lastRow = Cell.getRow(lastCell);
            int lastColumn = Cell.getColumn(lastCell);
            // For example, from (0,0) to (2,2) both differences are 2, so lastRow and lastColumn
            // each step by one to (1,1), the skipped centre.
            int rowDif = Cell.getRow(cell) - Cell.getRow(lastCell);
            int columnDif = Cell.getColumn(cell) - Cell.getColumn(lastCell);

            // A knight-style jump such as rowDif 2 with columnDif 1 has no cell in between. The
            // offset therefore moves only when the other difference is 0 or 2.
            if (Math.abs(rowDif) == 2 && Math.abs(columnDif) != 1) {
                lastRow = Cell.getRow(lastCell) + ((rowDif > 0) ? 1 : -1);
            }
            if (Math.abs(columnDif) == 2 && Math.abs(rowDif) != 1) {
                lastColumn = Cell.getColumn(lastCell) + ((columnDif > 0) ? 1 : -1);
            }
            // The previous cell's arrow points toward the new cell, and a middle cell added below
            // copies that same angle.
            lastCell.setAngle(getDirectionAngle(rowDif, columnDif));
            // When no cell was skipped, lastRow and lastColumn still name the previous cell, which
            // is already flagged, so nothing extra is added.
            if (!cellFlags[lastRow][lastColumn]) {
                Cell midCell = new Cell(lastRow, lastColumn);
                midCell.setAngle(Cell.getAngle(lastCell));
                cellFlags[Cell.getRow(midCell)][Cell.getColumn(midCell)] = true;
                selectedCells.add(midCell);
            }
        }
        cellFlags[Cell.getRow(cell)][Cell.getColumn(cell)] = true;
        selectedCells.add(cell);
        return cell;
    }

    /**
     * Rows are tested against bands of height hitSize centred in each cell, and both edges are
     * excluded. For a 900 px square view, cellHeight is 300, hitSize 200 and the padding 50, so
     * row 1 needs y strictly between 350 and 550.
     */
    private int rowAt(float y) {
        int paddingTop = (cellHeight - hitSize) / 2;
        for (int i = 0; i < 3; i++) {
            int top = cellHeight * i + paddingTop;
            int bottom = top + hitSize;
            if (y > top && y < bottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the same band test as rowAt on the x axis.
     */
    private int columnAt(float x) {
        int paddingLeft = (cellWidth - hitSize) / 2;
        for (int i = 0; i < 3; i++) {
            int left = cellWidth * i + paddingLeft;
            int right = left + hitSize;
            if (x > left && x < right) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Chooses the size for one axis: the desired size when unconstrained, the larger of the limit
     * and the desired size under AT_MOST, and the given size otherwise.
     */
    private int measureDimension(int measureSpec, int desired) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                return desired;
            case MeasureSpec.AT_MOST:
                return Math.max(specSize, desired);
            case MeasureSpec.EXACTLY:
            default:
                return specSize;
        }
    }

    /**
     * Sets up the paints and paths that every onDraw reuses, loads the normal and error colours,
     * creates the helper used by getPatternCryptoValue and builds clearRunnable.
     */
    private void init(Context context) {
        cryptoUtils = CryptoUtils.newInstance(context.getApplicationContext());
        colorNormal = context.getResources().getColor(R.color.color_4682B4);
        colorError = context.getResources().getColor(R.color.color_8B2500);
        mPaint = new Paint();
        mPaint.setColor(colorNormal);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(colorNormal);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setDither(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeJoin(Paint.Join.ROUND);
        selectedPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedPaint.setStrokeWidth(2);

        mPath = new Path();
        arrowPath = new Path();

        clearRunnable = new Runnable() {

            @Override
            public void run() {
                reset();
            }
        };

        setAccessibilityDelegate(null);
    }

    /**
     * Drawing goes in layers: outline circles for all nine cells, then the path through the
     * selected cells, then for each selected cell a white disc, an inner dot and an optional
     * arrow, and finally a status overlay.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.save();
                canvas.drawCircle(cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 2, outerRadius, mPaint);
                canvas.restore();
            }
        }
        // The path is rebuilt from selectedCells on every frame and stroked again as each point is
        // added.
        mPath.rewind();
        int size = selectedCells.size();
        for (int i = 0; i < size; i++) {
            Cell cell = selectedCells.get(i);
            int cellX = cellWidth * Cell.getColumn(cell) + cellWidth / 2;
            int cellY = cellHeight * Cell.getRow(cell) + cellHeight / 2;
            if (i == 0) {
                mPath.moveTo(cellX, cellY);
            } else {
                mPath.lineTo(cellX, cellY);
            }
            canvas.drawPath(mPath, pathPaint);
        }

        arrowPath.rewind();
        for (int i = 0; i < size; i++) {
            Cell cell = selectedCells.get(i);
            int cellX = cellWidth * Cell.getColumn(cell) + cellWidth / 2;
            int cellY = cellHeight * Cell.getRow(cell) + cellHeight / 2;
            circlePaint.setColor(Color.WHITE);
            canvas.drawCircle(cellX, cellY, outerRadius, circlePaint);
            circlePaint.setColor(colorNormal);
            canvas.drawCircle(cellX, cellY, innerRadius, circlePaint);

            // An angle of -1 means the cell has no successor yet or its direction is one
            // getDirectionAngle does not cover, so no arrow is drawn.
            if (Cell.getAngle(cell) < 0) {
                continue;
            }
            // The arrow is built as a triangle pointing straight up from the centre. The canvas is
            // then rotated about that centre by the stored angle, clockwise on screen, so an angle
            // of 90 turns the arrow to point right.
            arrowPath.rewind();
            arrowPath.moveTo(cellX, cellY - arrowOffset);
            arrowPath.lineTo(cellX + arrowSize, cellY - arrowOffset + arrowSize);
            arrowPath.lineTo(cellX - arrowSize, cellY - arrowOffset + arrowSize);
            arrowPath.close();
            canvas.save();
            canvas.rotate(Cell.getAngle(cell), cellX, cellY);
            canvas.drawPath(arrowPath, circlePaint);
            canvas.restore();
        }

        // After a correct pattern, each flagged cell gets a filled inner dot and a ring drawn with
        // selectedPaint.
        if (mStatus == statusCorrect) {
            circlePaint.setColor(colorNormal);
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    if (cellFlags[row][column]) {
                        canvas.save();
                        canvas.drawCircle(cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 2, innerRadius, circlePaint);
                        canvas.drawCircle(cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 2, outerRadius, selectedPaint);
                        canvas.restore();
                    }
                }
            }
        }

        // In the wrong state each selected cell is redrawn in the error colour. The last cell gets
        // no arrow because it leads nowhere.
        if (mStatus == statusWrong) {
            circlePaint.setColor(colorError);
            int index = 0;
            for (; index < size; index++) {
                Cell cell = selectedCells.get(index);
                if (cellFlags[Cell.getRow(cell)][Cell.getColumn(cell)]) {
                    int cellX = cellWidth * Cell.getColumn(cell) + cellWidth / 2;
                    int cellY = cellHeight * Cell.getRow(cell) + cellHeight / 2;
                    canvas.drawCircle(cellX, cellY, innerRadius, circlePaint);
                    canvas.drawCircle(cellX, cellY, outerRadius, selectedPaint);
                    if (index != (size - 1)) {
                        arrowPath.rewind();
                        arrowPath.moveTo(cellX, cellY - 58);
                        arrowPath.lineTo(cellX + 10, cellY - 48);
                        arrowPath.lineTo(cellX - 10, cellY - 48);
                        arrowPath.close();
                        canvas.save();
                        canvas.rotate(Cell.getAngle(cell), cellX, cellY);
                        canvas.drawPath(arrowPath, circlePaint);
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Taking the smaller measured size makes the view square, which keeps cellWidth and cellHeight
     * equal and lets hitSize, derived from the width, serve both axes.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = measureDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = measureDimension(heightMeasureSpec, minimumHeight);
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * All geometry scales from the size. For example, w = h = 900 gives cellWidth 300, hitSize
     * 200, outerRadius 112, innerRadius 40, arrowOffset 80 and arrowSize 13, with integer division
     * throughout.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        cellWidth = w / 3;
        cellHeight = h / 3;
        hitSize = 2 * cellWidth / 3;
        outerRadius = w / 8;
        innerRadius = w / 22;
        arrowOffset = innerRadius * 2;
        arrowSize = innerRadius / 3;

        Log.d("pattern_lock", "w:" + w);
        Log.d("pattern_lock", "h:" + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching during the wrong-pattern display cancels the pending delayed reset and
                // clears at once. Because that reset is removed, it cannot wipe the new pattern.
                if (mStatus == statusWrong) {
                    getHandler().removeCallbacks(clearRunnable);
                    reset();
                    mStatus = IDLE;
                }
                // A statusCorrect left by a finished pattern blocks new input here until reset()
                // runs.
                if (mStatus != IDLE) {
                    break;
                }
                // A down touch that misses every hit band leaves the status IDLE, so the moves
                // that follow are ignored until a new down lands on a cell.
                Cell cell = addCell(event.getX(), event.getY());
                if (cell != null) {
                    mStatus = statusTouching;
                    pathPaint.setColor(colorNormal);
                    circlePaint.setColor(colorNormal);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // finishPattern runs on every lift, even when no cell was hit. An empty selection
                // is then reported as wrong.
                finishPattern();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (mStatus == statusTouching) {
                    // The raw touch point is stored for getTouchX and getTouchY even when it lands
                    // between cells.
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    Cell cellMove = addCell(event.getX(), event.getY());
                    if (cellMove != null) {
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Four or more cells, counting middle cells added by addCell, make the pattern correct, and
     * fewer make it wrong and schedule clearRunnable after 1000 ms. In both cases the callback
     * receives the live cellFlags array and the encoded sequence.
     */
    private void finishPattern() {
        int size = selectedCells.size();
        if (size >= 4) {
            // Nothing here clears a correct pattern, so input stays blocked until reset() or
            // setStatusDelayed runs.
            mStatus = statusCorrect;
            pathPaint.setColor(colorNormal);
            selectedPaint.setColor(colorNormal);
            circlePaint.setColor(colorNormal);
            callback.onPatternFinished(mStatus, cellFlags, getPatternCryptoValue());
        } else {
            mStatus = statusWrong;
            pathPaint.setColor(colorError);
            selectedPaint.setColor(colorError);
            circlePaint.setColor(colorError);
            callback.onPatternFinished(mStatus, cellFlags, getPatternCryptoValue());
            invalidate();
            getHandler().postDelayed(clearRunnable, 1000);
        }
    }

    /**
     * Lets the owner show a final verdict. It recolours the paints for statusCorrect or
     * statusWrong, redraws, and posts the reset for one second later. Any other status value
     * leaves the colours unchanged but still schedules the reset.
     */
    public void setStatusDelayed(int status) {
        this.mStatus = status;
        if (this.mStatus == statusCorrect) {
            pathPaint.setColor(colorNormal);
            selectedPaint.setColor(colorNormal);
            circlePaint.setColor(colorNormal);
        } else if (this.mStatus == statusWrong) {
            pathPaint.setColor(colorError);
            selectedPaint.setColor(colorError);
            circlePaint.setColor(colorError);
        }
        invalidate();
        getHandler().postDelayed(clearRunnable, 1000);
    }

    /**
     * A single grid position. angle holds the direction of the arrow toward the next selected
     * cell, in degrees, and stays -1 until it is set.
     */
    protected class Cell {
        public int row;
        public int column;
        public float angle = -1f;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static int getRow(Cell cell) {
            return cell.row;
        }

        public static int getColumn(Cell cell) {
            return cell.column;
        }

        public static float getAngle(Cell cell) {
            return cell.angle;
        }

        /**
         * Numbers the cells 1 to 9 row by row. For example, row 1, column 2 gives 1*3+2+1 = 6.
         */
        public int getValue() {
            return row * 3 + column + 1;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

    /**
     * Returns a clockwise screen angle with 0 pointing up: 90 is right, 180 down and 270 left,
     * diagonals fall on 45 degree steps, and knight jumps lie in between. A difference of (0,0),
     * or any value outside -2..2, falls through to -1.
     */
    private float getDirectionAngle(int rowDif, int columnDif) {
        if (rowDif == 0) {
            if (columnDif > 0) {
                return 90f;
            }
            if (columnDif < 0) {
                return 270f;
            }
        }
        if (columnDif == 0) {
            if (rowDif > 0) {
                return 180f;
            }
            if (rowDif < 0) {
                return 0f;
            }
        }
        if (rowDif == 1) {
            if (columnDif == -2) {
                return 243f;
            }
            if (columnDif == -1) {
                return 225f;
            }
            if (columnDif == 1) {
                return 135f;
            }
            if (columnDif == 2) {
                return 117f;
            }
        }

        if (rowDif == -1) {
            if (columnDif == -2) {
                return 297f;
            }
            if (columnDif == -1) {
                return 315f;
            }
            if (columnDif == 1) {
                return 45f;
            }
            if (columnDif == 2) {
                return 63f;
            }
        }

        if (rowDif == 2) {
            if (columnDif == -2) {
                return 225f;
            }
            if (columnDif == -1) {
                return 207f;
            }
            if (columnDif == 1) {
                return 153f;
            }
            if (columnDif == 2) {
                return 135f;
            }
        }
        if (rowDif == -2) {
            if (columnDif == -2) {
                return 315f;
            }
            if (columnDif == -1) {
                return 333f;
            }
            if (columnDif == 1) {
                return 27f;
            }
            if (columnDif == 2) {
                return 45f;
            }
        }
        return -1f;
    }

    public void setActionUpCallback(NineCellsView.Callback callback) {
        this.callback = callback;
    }

    /**
     * Gives the centre of the most recently added cell in view pixels, or -1 when nothing is
     * selected.
     */
    public float getLastCellCenterX() {
        if (!selectedCells.isEmpty()) {
            return cellWidth * Cell.getColumn(selectedCells.get(selectedCells.size() - 1)) + cellWidth / 2;
        }
        return -1.0f;
    }

    /**
     * Vertical counterpart of getLastCellCenterX, with the same -1 result for an empty selection.
     */
    public float getLastCellCenterY() {
        if (!selectedCells.isEmpty()) {
            return cellHeight * Cell.getRow(selectedCells.get(selectedCells.size() - 1)) + cellHeight / 2;
        }
        return -1.0f;
    }

    /**
     * @return 密文数据
     */
    public byte[] getPatternCryptoValue() {
        // Builds the digit string of cell values in selection order, so cells 1, 5, 9 give "159",
        // and passes its bytes to cryptoUtils.b. A result is accepted only if its first five bytes
        // read "00000"; those bytes are dropped and the rest returned, and otherwise the method
        // returns null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedCells.size(); i++) {
            sb.append(selectedCells.get(i).getValue());
        }

        byte[] sourceData = sb.toString().getBytes();
        byte[] data = cryptoUtils.b(sourceData, sourceData.length);
        byte[] header = Arrays.copyOfRange(data, 0, 5);
        if (header != null && new String(header).equals("00000")) {
            return Arrays.copyOfRange(data, 5, data.length);
        }
        return null;
    }

    /**
     * @return 原始数据
     */
    public byte[] getSourceData() {
        // Passes the output of getPatternCryptoValue through cryptoUtils.a and applies the same
        // "00000" header check and strip. It returns null if either step fails the check.
        byte[] cryptoData = getPatternCryptoValue();
        if (cryptoData != null) {
            byte[] sourceData = cryptoUtils.a(cryptoData, cryptoData.length);
            byte[] header = Arrays.copyOfRange(sourceData, 0, 5);
            if (header != null && new String(header).equals("00000")) {
                return Arrays.copyOfRange(sourceData, 5, sourceData.length);
            }
        }
        return null;
    }

    public int getStatus() {
        return mStatus;
    }

    public float getTouchX() {
        return mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }

    /**
     * Clears the selection in place, so anyone holding the cellFlags reference passed to the
     * callback also sees every entry turn false.
     */
    public void reset() {
        selectedCells.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cellFlags[row][column] = false;
            }
        }
        pathPaint.setColor(colorNormal);
        selectedPaint.setColor(colorNormal);
        circlePaint.setColor(colorNormal);

        mStatus = IDLE;
        invalidate();
    }

    /**
     * Removes any pending delayed reset so that it cannot run after the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler().removeCallbacks(clearRunnable);
    }

}
