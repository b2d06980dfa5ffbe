// Stand-in for StateProgressBar (com.kofigyan.stateprogressbar), which the package registry does not serve.
// This is NOT the real library: a small view written from the app's calls (GPActivity) that draws the
// numbered states of a wizard in a row, filled up to the current one, and reports taps on a state.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnStateItemClickListener {
        void onStateItemClick(int stateNumber, String stateTitle, int position, boolean isCurrentState);
    }

    private static final int STATE_COUNT = StateNumber.values().length;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentState = 1;
    private OnStateItemClickListener listener;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        donePaint.setColor(Color.parseColor("#4DB748"));
        donePaint.setStrokeWidth(3 * density);
        todoPaint.setColor(Color.LTGRAY);
        todoPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentState = stateNumber.getValue();
        invalidate();
    }

    public void setOnStateItemClickListener(OnStateItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STATE_COUNT;
        return getPaddingLeft() + cell * index + cell / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(getHeight() / 2f - 2, (getWidth() / (float) STATE_COUNT) / 4f);
        for (int i = 0; i < STATE_COUNT - 1; i++) {
            canvas.drawLine(centerX(i), cy, centerX(i + 1), cy, i + 1 < currentState ? donePaint : todoPaint);
        }
        for (int i = 0; i < STATE_COUNT; i++) {
            canvas.drawCircle(centerX(i), cy, radius, i < currentState ? donePaint : todoPaint);
            canvas.drawText(String.valueOf(i + 1), centerX(i), cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int position = (int) ((event.getX() - getPaddingLeft())
                    / ((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STATE_COUNT));
            position = Math.max(0, Math.min(STATE_COUNT - 1, position));
            listener.onStateItemClick(position + 1, String.valueOf(position + 1), position, position + 1 == currentState);
        }
        return true;
    }
}
