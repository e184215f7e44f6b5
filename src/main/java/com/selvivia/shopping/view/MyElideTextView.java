/*
 * Draws its line after the normal text, through the vertical middle of the view.
 */
package com.selvivia.shopping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带删除线的文字（市场价）
 */
public class MyElideTextView extends AppCompatTextView {

    public MyElideTextView(Context context) {
        super(context);
    }

    public MyElideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyElideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = getPaint();
        // The line starts at the left padding and runs for the measured width of the whole text,
        // clipped at the right padding. It uses the text paint, so it takes the text's colour and
        // stroke.
        float y = getHeight() / 2f;
        float textWidth = paint.measureText(getText().toString());
        float start = getPaddingLeft();
        canvas.drawLine(start, y, Math.min(start + textWidth, getWidth() - getPaddingRight()), y, paint);
    }
}
