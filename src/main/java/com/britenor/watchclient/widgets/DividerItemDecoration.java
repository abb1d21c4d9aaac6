package com.britenor.watchclient.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britenor.watchclient.R;

/**
 * RecyclerView 的分割线, orientation 为 LinearLayoutManager.VERTICAL 或 HORIZONTAL
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final boolean vertical;
    private final int size;

    public DividerItemDecoration(Context context, int orientation) {
        vertical = orientation == LinearLayoutManager.VERTICAL;
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, vertical ? 0 : size, vertical ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (vertical) {
                c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + size, paint);
            } else {
                c.drawRect(v.getRight(), v.getTop(), v.getRight() + size, v.getBottom(), paint);
            }
        }
    }
}
