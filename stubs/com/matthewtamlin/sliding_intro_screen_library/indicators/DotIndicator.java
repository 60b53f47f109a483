package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the sliding-intro-screen library's DotIndicator, which no registry serves: a row of
 * dots, one per item, with the selected one drawn larger and white. The count comes from the
 * layout's numberOfDots attribute. Dot 0 sits where reading starts, so the row is mirrored in
 * right-to-left layouts.
 */
public class DotIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfDots;
    private int selectedItem = 0;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int numberOfDotsAttr = context.getResources().getIdentifier("numberOfDots", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{numberOfDotsAttr});
        numberOfDots = a.getInt(0, 1);
        a.recycle();
    }

    public void setSelectedItem(int index, boolean animate) {
        selectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight();
        float left = (getWidth() - step * numberOfDots) / 2;
        for (int i = 0; i < numberOfDots; i++) {
            int slot = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? numberOfDots - 1 - i : i;
            paint.setColor(i == selectedItem ? Color.WHITE : Color.GRAY);
            float radius = step / (i == selectedItem ? 3 : 5);
            canvas.drawCircle(left + step * slot + step / 2, step / 2, radius, paint);
        }
    }
}
