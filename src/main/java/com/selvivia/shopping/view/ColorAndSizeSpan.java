/*
 * Being a MetricAffectingSpan, it changes how a line is measured as well as how it is drawn.
 */
package com.selvivia.shopping.view;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 同时设置文字颜色和大小(px)的 span
 */
public class ColorAndSizeSpan extends MetricAffectingSpan {

    private final int mColor;
    private final float mSize;

    public ColorAndSizeSpan(int color, float size) {
        mColor = color;
        mSize = size;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
        tp.setTextSize(mSize);
    }

    /**
     * The size is applied in both passes so that layout and drawing agree; the colour only matters
     * when drawing.
     */
    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTextSize(mSize);
    }
}
