// Stand-in for AVLoadingIndicatorView: a plain indeterminate spinner in the given colour;
// show()/hide() make it visible or gone. The indicator style object is accepted and not used.
package com.wang.avi;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setIndicator(Object indicator) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
