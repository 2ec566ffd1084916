/*
 * Lays out GL children stacked on top of each other. onMeasure sizes the layout to its largest
 * visible child plus margins. When the layout's own size was not exact, onMeasure then measures
 * again at the final size the children that match the parent. onLayout places each visible child
 * by its gravity and margins. The matchParentChildren list is rebuilt on every measure pass, and
 * child params are cast to this class's LayoutParams, which checkLayoutParams tests for and
 * generateLayoutParams converts to.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;

import java.util.ArrayList;

/**
 * FrameLayout of GL views: children stacked, each placed by its gravity and margins.
 */
public class GLFrameLayout extends GLViewGroup {
    private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.START;
    /**
     * Scratch list reused across measure passes, filled only when either axis's spec is not
     * EXACTLY.
     */
    private final ArrayList<GLView> matchParentChildren = new ArrayList<GLView>(1);

    public static class LayoutParams extends GLViewGroup.MarginLayoutParams {
        /**
         * -1 means unset; onLayout then uses DEFAULT_CHILD_GRAVITY.
         */
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public GLFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected GLViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(GLViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected GLViewGroup.LayoutParams generateLayoutParams(GLViewGroup.LayoutParams params) {
        // Copies the size and, for margin params, the four margins; gravity stays unset at -1.
        LayoutParams lp = new LayoutParams(params.width, params.height);
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) params;
            lp.leftMargin = mlp.leftMargin;
            lp.topMargin = mlp.topMargin;
            lp.rightMargin = mlp.rightMargin;
            lp.bottomMargin = mlp.bottomMargin;
        }
        return lp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // With both specs exact, match-parent children already got the final size in the first
        // pass. Otherwise the layout's size is known only after the loop, so those children need a
        // second pass.
        boolean measureMatchParentChildren = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY
                || View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY;
        matchParentChildren.clear();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            // GONE children take no space and are neither measured nor laid out.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Largest child including its margins: a 100px child with 10px side margins counts as
            // 120.
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (measureMatchParentChildren
                    && (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT)) {
                matchParentChildren.add(child);
            }
        }
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // resolveSize lets an EXACTLY spec override the content size and caps the content size at
        // an AT_MOST limit.
        setMeasuredDimension(View.resolveSize(maxWidth, widthMeasureSpec),
                View.resolveSize(maxHeight, heightMeasureSpec));

        // children that match the parent get its final size
        if (matchParentChildren.size() > 1) {
            // The second pass runs only when more than one child matches the parent; a single one
            // keeps its size from the first pass.
            for (int i = 0; i < matchParentChildren.size(); i++) {
                GLView child = matchParentChildren.get(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // A matching axis gets the final size minus margins, floored at 0, while the other
                // axis keeps its measured size as an exact spec. A measured width of 300 with
                // margins 10 and 20 gives an exact 270.
                int widthSpec = lp.width == LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = lp.height == LayoutParams.MATCH_PARENT
                        ? View.MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentWidth = right - left;
        int parentHeight = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Horizontal gravity is resolved with a fixed left-to-right direction, so START always
            // means left here.
            int gravity = lp.gravity == -1 ? DEFAULT_CHILD_GRAVITY : lp.gravity;
            int absoluteGravity = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR);
            int childLeft;
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centred in the parent, then shifted by the difference of the margins: with
                    // parent 300, child 100 and margins 10 and 30, the left edge lands at 100 + 10
                    // - 30 = 80.
                    childLeft = (parentWidth - width) / 2 + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    // Aligns the child's right edge with the parent's width less the right margin.
                    // Any other horizontal value, LEFT included, puts the child at the left
                    // margin.
                    childLeft = parentWidth - width - lp.rightMargin;
                    break;
                default:
                    childLeft = lp.leftMargin;
                    break;
            }
            int childTop;
            // Read from the unresolved gravity, since the layout direction changes only the
            // horizontal bits.
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (parentHeight - height) / 2 + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentHeight - height - lp.bottomMargin;
                    break;
                default:
                    childTop = lp.topMargin;
                    break;
            }
            // Positions are relative to this layout starting at 0, not to the left and top passed
            // to onLayout.
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }
}
