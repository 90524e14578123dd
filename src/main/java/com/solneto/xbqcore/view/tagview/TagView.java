/*
 * A single-line, end-ellipsized text tag with grey text on a rounded, outlined light background,
 * sized in dp and sp so it scales with display density.
 */
package com.solneto.xbqcore.view.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TagContainerLayout 里的一个标签
 */
public class TagView extends TextView {

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives 36px by 15px of padding, with a 3px stroke and a 45px corner
        // radius below.
        int paddingH = (int) (12 * density);
        int paddingV = (int) (5 * density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#666666"));
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setStroke((int) density, Color.parseColor("#DDDDDD"));
        background.setCornerRadius(15 * density);
        setBackground(background);

        setText(text);
    }

    public String getTagText() {
        return getText().toString();
    }

    /**
     * TagContainerLayout calls onTagClick and onTagLongClick with the tag's current index;
     * implementers must still supply all four methods.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
