/*
 * Reserves and paints divider gaps between RecyclerView items, with separate rules for grids,
 * horizontal linear lists and any other layout, which is treated as vertical. The Builder collects
 * a width in dp, a colour and a DividerType, and the private constructor converts the width to
 * pixels once. getItemOffsets decides each item's gaps from its adapter position and the layout
 * manager. onDraw then fills the space between every child's decorated bounds and its own bounds,
 * so both methods rely on the same mWidth.
 */
package com.selvivia.shopping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线，线性和网格列表通用
 */
public class RvDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mWidth;
    private final DividerType mType;

    private RvDivider(Builder builder) {
        // Whole pixels, never below 1: the default 0.5 dp gives round(1.5)=2 px at density 3 and
        // round(0.5)=1 px at density 1, while 0.2 dp at density 1 rounds to 0 and is raised to 1.
        mWidth = Math.max(1, Math.round(builder.widthDp * builder.context.getResources().getDisplayMetrics().density));
        mPaint.setColor(builder.color);
        mType = builder.type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        boolean edge = mType == DividerType.TYPE_WITH_START_END;
        if (lm instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) lm).getSpanCount();
            int col = pos % span;
            // Edge mode with span 3 and mWidth 6 gives columns 0, 1 and 2 left/right gaps of 6/2,
            // 4/4 and 2/6, so every inner gap is 2+4=6 and each column loses 8 px; only the first
            // row gets a top gap. Without edges the same case gives 0/4, 2/2 and 4/0: no outer
            // gaps, inner gaps still 6. Both modes put mWidth under every row.
            if (edge)
                outRect.set(mWidth - col * mWidth / span, pos < span ? mWidth : 0, (col + 1) * mWidth / span, mWidth);
            else
                outRect.set(col * mWidth / span, 0, mWidth - (col + 1) * mWidth / span, mWidth);
        } else if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // In horizontal lists the first item gets a left gap only in edge mode; a right gap
            // follows every item but the last, and in edge mode it follows the last item as well.
            outRect.set(edge && pos == 0 ? mWidth : 0, 0, edge || pos < last ? mWidth : 0, 0);
        } else {
            outRect.set(0, edge && pos == 0 ? mWidth : 0, 0, edge || pos < last ? mWidth : 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            int l = lm.getDecoratedLeft(v), t = lm.getDecoratedTop(v);
            int r = lm.getDecoratedRight(v), b = lm.getDecoratedBottom(v);
            // Four bands per child: full-height strips to the left and right of the view, then top
            // and bottom strips between its left and right edges, covering the offsets reserved in
            // getItemOffsets.
            c.drawRect(l, t, v.getLeft(), b, mPaint);
            c.drawRect(v.getRight(), t, r, b, mPaint);
            c.drawRect(v.getLeft(), t, v.getRight(), v.getTop(), mPaint);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), b, mPaint);
        }
    }

    public enum DividerType {
        TYPE_NORMAL, TYPE_WITH_START_END
    }

    public static class Builder {
        private final Context context;
        private float widthDp = 0.5f;
        private int color = 0xFFEEEEEE;
        private DividerType type = DividerType.TYPE_NORMAL;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder widthDp(float widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder type(DividerType type) {
            this.type = type;
            return this;
        }

        public RvDivider build() {
            return new RvDivider(this);
        }
    }
}
