/*
 * A wheel of text rows, where mSelected marks the centred item and mOffset the drag distance in
 * pixels from its rest position. Dragging moves mOffset; each time it passes half a row, the
 * selection shifts by one and a row is taken back off the offset. Release snaps the offset to zero
 * and reports the item. Drawing shows the selected row and up to two rows on each side, shrinking
 * with distance.
 */
package com.selvivia.shopping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一行文字，松手后回调选中的文字
 */
public class PickerView extends View {

    /**
     * Visible rows; the view's height is split evenly among them.
     */
    private static final int ROWS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private onSelectListener mListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets the selection to the first item. An empty list draws nothing and reports nothing on
     * release.
     */
    public void setData(List<String> data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            mSelected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp per row across five rows, unless the parent fixes the height.
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) ROWS;
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size())
                continue;
            // distance is measured in rows from the centre line. For example, the row below centre
            // with mOffset at -0.3 rows has distance 0.7. Its size is then (18 - 3 * 0.7) =
            // 15.9dp, and it takes the second colour.
            float distance = Math.abs(i * rowHeight + mOffset) / rowHeight;
            mPaint.setTextSize((18 - 3 * Math.min(distance, 2)) * density);
            mPaint.setColor(distance < 0.5f ? 0xFF333333 : 0xFF999999);
            // Subtracting half of descent plus ascent centres the glyphs vertically on the row's
            // position.
            float y = getHeight() / 2f + i * rowHeight + mOffset - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mData.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = getHeight() / (float) ROWS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down past half a row moves to the previous item. The loops stop at
                // either end of the list, so mOffset can grow beyond half a row there.
                while (mOffset > rowHeight / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= rowHeight;
                }
                while (mOffset < -rowHeight / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                // Fires on every release, even after a tap with no movement.
                if (mListener != null && mSelected < mData.size())
                    mListener.onSelect(mData.get(mSelected));
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
