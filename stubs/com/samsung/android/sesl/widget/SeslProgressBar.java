/*
 * Stand-in for Samsung's SESL SeslProgressBar (Samsung's appcompat fork, androidx.appcompat.widget
 * there; not served, and this project writes nothing into androidx.*): a plain framework ProgressBar.
 */
package com.samsung.android.sesl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SeslProgressBar extends ProgressBar {
    public SeslProgressBar(Context context) {
        super(context);
    }

    public SeslProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
