/*
 * Keeps the width the parent allows and sets the height to width×16/9, ignoring the height spec.
 * The multiplication comes before the integer division, so a width of 90 gives exactly 160.
 */
package com.selritro.songsplayer.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A preview cell in the shape of a portrait screen: its height follows its width.
 */
public class RectangleImageView extends ImageView {
    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 16 / 9);
    }
}
