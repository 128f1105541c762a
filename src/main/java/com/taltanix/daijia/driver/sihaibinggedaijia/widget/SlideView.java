/*
 * Draws a grey track with centred text and a blue square thumb, and turns a full drag of the thumb
 * into one completion callback. onTouchEvent moves thumbLeft between 0 and maxLeft() while a drag
 * that began on the thumb goes on, and each change calls invalidate() so onDraw repaints the thumb
 * at thumbLeft. On release or cancel the thumb is always put back at 0. onDone fires only for an
 * ACTION_UP that arrives with the thumb at the right end.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动完成：把左端的滑块拖到右端时回调 onDone，松手时未到右端则滑块回到左端
 */
public class SlideView extends View {

    public interface SlideListener {
        void onDone();
    }

    private SlideListener slideListener;
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbLeft;
    private boolean dragging;
    private float downX;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    // 滑块为正方形，边长等于控件高度
    private float thumbWidth() {
        return getHeight();
    }

    private float maxLeft() {
        // For example, width 600 and height 100 give 500. A view narrower than it is tall gives 0,
        // so the thumb cannot move.
        return Math.max(0, getWidth() - thumbWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that lands on the thumb starts a drag. Returning false for any
                // other touch means this view gets no further events from that gesture.
                dragging = event.getX() >= thumbLeft && event.getX() <= thumbLeft + thumbWidth();
                // Remembers where the finger sits inside the thumb, so the thumb stays under the
                // finger instead of jumping its left edge to it.
                downX = event.getX() - thumbLeft;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // For example, with downX 30 and the finger at x 330, the thumb moves to 300,
                    // clamped to the range 0 to maxLeft().
                    thumbLeft = Math.min(maxLeft(), Math.max(0, event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before dragging and thumbLeft are reset. A cancelled gesture never counts,
                // even with the thumb at the right end.
                boolean done = dragging && event.getAction() == MotionEvent.ACTION_UP && thumbLeft >= maxLeft();
                dragging = false;
                thumbLeft = 0;
                invalidate();
                if (done && slideListener != null) {
                    slideListener.onDone();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        // drawText takes a baseline, so shifting down by half of ascent plus descent centres the
        // text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
        canvas.drawRect(thumbLeft, 0, thumbLeft + thumbWidth(), getHeight(), paint);
    }
}
