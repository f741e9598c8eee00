/*
 * A wrapping row container. onMeasure measures each visible child with its margins and then runs
 * placeChildren as a dry pass to get the height. onLayout runs the same pass with layout on, so
 * both passes break rows in the same places. Both passes read the row limit, and setmIntMaxRows
 * requests a new layout when the limit changes.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into rows, honouring their margins. With a
 * row limit set, children that would start a row past the limit are not shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Integer.MAX_VALUE means no row limit.
     */
    private int mIntMaxRows = Integer.MAX_VALUE;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIntMaxRows(int maxRows) {
        mIntMaxRows = maxRows;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // With an unspecified width there is no edge to wrap at, so all children stay on the first
        // row.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = placeChildren(width, false);
        // The measured width is the full available width, not the widest row. In unspecified mode
        // it falls back to the suggested minimum width.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : width;
        // resolveSize keeps the content height under AT_MOST, clamping it to the limit, and
        // replaces it with the given size under EXACTLY.
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, true);
    }

    /**
     * Walks the children row by row within width; lays them out when layout is true. Returns the
     * height used, padding included.
     */
    private int placeChildren(int width, boolean layout) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            int childHeight = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            // A child wraps only when the row already holds something, so a child wider than the
            // row gets a row of its own. Example: with right at 300 and x at 200, a child 120 px
            // wide with margins ends at 320, which is past 300. Row 2 then starts at the left
            // padding, and y moves down by the tallest child of row 1.
            if (x > getPaddingLeft() && x + childWidth > right) {
                rows++;
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            // Once past the limit, x stays at the left padding, so no further wraps happen and no
            // height is added. Laying these children out as an empty rectangle keeps them from
            // drawing.
            if (rows > mIntMaxRows) {
                if (layout) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (layout) {
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // y is the top of the last row, so adding that row's tallest child gives the bottom of the
        // content.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // This and the generate methods make every child carry MarginLayoutParams, which
        // placeChildren casts to.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
