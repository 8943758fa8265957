/*
 * Base screen for this module that paints the status bar and the navigation bar with one shared
 * skin color, "color_toolbar_top", whenever the parent class asks it to set up its bars.
 */
package com.module.zjz;

import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;

import android.os.Bundle;

import com.obmeren.publicklib.model.PubBaseActivity;

public class ZjzBaseActivity extends PubBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initBar() {
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }
}
