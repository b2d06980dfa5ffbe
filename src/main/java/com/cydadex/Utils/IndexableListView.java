package com.cydadex.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an alphabetical index bar on its right edge. The sections come from the adapter,
 * which must implement SectionIndexer; touching a letter jumps to the first row of that section.
 * The bar replaces the platform fast scroller: setFastScrollEnabled / setFastScrollAlwaysVisible show it.
 */
public class IndexableListView extends ListView {

    private boolean mIndexBarEnabled;
    private SectionIndexer mIndexer;
    private String[] mSections;
    private int mCurrentSection = -1;
    private boolean mIsIndexing = false;

    private final float mDensity;
    private final float mBarWidth;
    private final float mBarMargin;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBarWidth = 20 * mDensity;
        mBarMargin = 8 * mDensity;
        mBarPaint.setColor(Color.BLACK);
        mBarPaint.setAlpha(64);
        mLetterPaint.setColor(Color.WHITE);
        mLetterPaint.setTextSize(12 * mDensity);
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
        mPreviewPaint.setColor(Color.BLACK);
        mPreviewPaint.setAlpha(96);
        mPreviewTextPaint.setColor(Color.WHITE);
        mPreviewTextPaint.setTextSize(50 * mDensity);
        mPreviewTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            Object[] sections = mIndexer.getSections();
            mSections = new String[sections.length];
            for (int i = 0; i < sections.length; i++) {
                mSections[i] = String.valueOf(sections[i]);
            }
        } else {
            mIndexer = null;
            mSections = null;
        }
        invalidate();
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexBarEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBarRect.set(w - mBarMargin - mBarWidth, mBarMargin, w - mBarMargin, h - mBarMargin);
    }

    private boolean showsBar() {
        return mIndexBarEnabled && mSections != null && mSections.length > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!showsBar()) {
            return;
        }
        canvas.drawRoundRect(mBarRect, 5 * mDensity, 5 * mDensity, mBarPaint);
        float sectionHeight = mBarRect.height() / mSections.length;
        float paddingTop = (sectionHeight - (mLetterPaint.descent() - mLetterPaint.ascent())) / 2;
        for (int i = 0; i < mSections.length; i++) {
            canvas.drawText(mSections[i], mBarRect.centerX(),
                    mBarRect.top + sectionHeight * i + paddingTop - mLetterPaint.ascent(), mLetterPaint);
        }
        if (mIsIndexing && mCurrentSection >= 0) {
            float size = 80 * mDensity;
            RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                    (getWidth() + size) / 2, (getHeight() + size) / 2);
            canvas.drawRoundRect(preview, 5 * mDensity, 5 * mDensity, mPreviewPaint);
            canvas.drawText(mSections[mCurrentSection], preview.centerX(),
                    preview.centerY() - (mPreviewTextPaint.descent() + mPreviewTextPaint.ascent()) / 2,
                    mPreviewTextPaint);
        }
    }

    private int sectionAt(float y) {
        int section = (int) ((y - mBarRect.top) / (mBarRect.height() / mSections.length));
        return Math.max(0, Math.min(section, mSections.length - 1));
    }

    private void jumpTo(float y) {
        mCurrentSection = sectionAt(y);
        setSelection(mIndexer.getPositionForSection(mCurrentSection));
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showsBar() && ev.getAction() == MotionEvent.ACTION_DOWN && mBarRect.contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (showsBar()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mBarRect.contains(ev.getX(), ev.getY())) {
                        mIsIndexing = true;
                        jumpTo(ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsIndexing) {
                        jumpTo(ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mIsIndexing) {
                        mIsIndexing = false;
                        mCurrentSection = -1;
                        invalidate();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
