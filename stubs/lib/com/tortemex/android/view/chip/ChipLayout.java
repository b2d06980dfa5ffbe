// Stand-in for ChipLayout of the bundled chip library (com.tortemex.android.view.chip), whose source is not in the tree
// (only its R class is). This is NOT the real library: a small view written from the app's calls. It shows the
// texts given to setText(ArrayList) as chips that wrap over lines; each chip has a delete mark, and the listener
// hears of chips added by setText and of chips the user removed. setEnabled(false), which every caller uses, only
// disables the view itself: the delete marks keep working, as the callers rely on onChipRemoved.
package com.tortemex.android.view.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChipLayout extends ViewGroup {

    public interface ChipItemChangeListener {
        void onChipAdded(int position, String text);

        void onChipRemoved(int position, String text);
    }

    private final ArrayList<String> chips = new ArrayList<>();
    private ChipItemChangeListener listener;
    private final int gap;

    public ChipLayout(Context context) {
        this(context, null);
    }

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setOnChipItemChangeListener(ChipItemChangeListener listener) {
        this.listener = listener;
    }

    // shows these texts as the chips; the ones past the previous count are reported as added
    public void setText(ArrayList<String> texts) {
        int previous = chips.size();
        chips.clear();
        chips.addAll(texts);
        rebuild();
        for (int i = previous; i < chips.size(); i++) {
            if (listener != null) {
                listener.onChipAdded(i, chips.get(i));
            }
        }
    }

    private void removeChip(int position) {
        String text = chips.remove(position);
        rebuild();
        if (listener != null) {
            listener.onChipRemoved(position, text);
        }
    }

    private void rebuild() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < chips.size(); i++) {
            final int position = i;
            LinearLayout chip = new LinearLayout(getContext());
            chip.setOrientation(LinearLayout.HORIZONTAL);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding((int) (10 * density), (int) (4 * density), (int) (6 * density), (int) (4 * density));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#E0E0E0"));
            background.setCornerRadius(16 * density);
            chip.setBackground(background);

            TextView label = new TextView(getContext());
            label.setText(chips.get(i));
            label.setTextColor(Color.BLACK);
            chip.addView(label);

            TextView delete = new TextView(getContext());
            delete.setText("\u2715");
            delete.setTextColor(Color.DKGRAY);
            delete.setPadding((int) (8 * density), 0, (int) (4 * density), 0);
            delete.setOnClickListener(v -> removeChip(position));
            chip.addView(delete);

            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            usedWidth = Math.max(usedWidth, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
