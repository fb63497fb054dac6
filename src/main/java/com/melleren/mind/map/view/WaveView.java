/*
 * addData appends a sample, drops the oldest ones so the samples fit the width at one per step,
 * then redraws; onDraw draws a center line and one vertical bar per sample, the newest at the
 * right edge.
 */
package com.melleren.mind.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 录音波形：每个振幅画成一条以中线为轴的竖线，新数据从右侧进入、旧数据向左移出
 */
public class WaveView extends View {
    private final ArrayList<Short> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        step = 3 * density;
        paint.setColor(0xFF3D7EFF);
        paint.setStrokeWidth(density);
    }

    public void addData(short value) {
        data.add(value);
        // 只保留当前宽度画得下的数据
        int max = (int) (getWidth() / step);
        while (max > 0 && data.size() > max) {
            data.remove(0);
        }
        invalidate();
    }

    public void clear() {
        data.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, getWidth(), centerY, paint);
        int size = data.size();
        for (int i = 0; i < size; i++) {
            float x = getWidth() - (size - i) * step;
            // Magnitude is scaled so that 32768 reaches the full half height; -32768 gives exactly
            // the full height, and 0 gives no bar.
            float half = Math.abs(data.get(i)) / 32768f * centerY;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
