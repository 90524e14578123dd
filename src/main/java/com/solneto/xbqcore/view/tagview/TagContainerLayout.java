/*
 * Lays out TagView children left to right, wrapping to a new row when the next tag won't fit, with
 * the same gap between tags and between rows. onMeasure and onLayout walk the children with the
 * same wrap rule, so positions match the measured size when the layout width equals the measured
 * one. addTag creates each tag and wires it to the listener, and setTags calls addTag in list
 * order.
 */
package com.solneto.xbqcore.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行排列的标签容器
 */
public class TagContainerLayout extends ViewGroup {
    private int spacing;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An 8dp gap, for example 24px at density 3, used both between tags on a row and between
        // rows.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TagView, so a child added any other way makes this throw
            // ClassCastException.
            tags.add(((TagView) getChildAt(i)).getTagText());
        }
        return tags;
    }

    public void setTags(List<String> tags) {
        removeAllTags();
        for (String tag : tags) {
            addTag(tag, getChildCount());
        }
    }

    public void addTag(String text, int position) {
        TagView tagView = new TagView(getContext(), text);
        tagView.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                // The position comes from indexOfChild at click time, so it stays correct after
                // tags are inserted or removed ahead of this one.
                onTagClickListener.onTagClick(indexOfChild(v), tagView.getTagText());
            }
        });
        tagView.setOnLongClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagLongClick(indexOfChild(v), tagView.getTagText());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        addView(tagView, position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Trace with maxWidth 300, spacing 24 and three 120px tags: the first two fit (widest
            // row 264), but the third would reach 408, so it wraps. The x > 0 check puts a tag
            // wider than the line alone on its row, with no empty row above it. An UNSPECIFIED
            // width never wraps.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // usedWidth tracks the widest row, excluding the trailing spacing.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y holds the top of the last row, so adding that row's lineHeight gives the content
        // height.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, but using the width actually assigned and with no
            // UNSPECIFIED case.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            // The right edge is clamped so that an oversized tag stays inside the padding.
            child.layout(left, top, left + Math.min(w, maxWidth), top + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
