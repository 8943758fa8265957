// Stand-in for the picker fork's AlbumBuilder (member names are the ones the app's code uses):
// OooO0o0 creates it, OooO00o sets the most photos to pick, OooO0O0 sets the "original" flag that
// is handed back, and OooO0Oo opens the picker.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import OooO0o0.OooO.OooO00o.OooO00o.OooO00o_2;

public class AlbumBuilder {

    public enum StartupType {
        ALBUM
    }

    private final Activity activity;
    private int count = 1;
    private boolean original;

    private AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AlbumBuilder OooO0o0(Activity activity, StartupType type) {
        return new AlbumBuilder(activity);
    }

    public AlbumBuilder OooO00o(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    /** The original-picture menu: whether it is checked, whether it may be used, and the hint. */
    public AlbumBuilder OooO0O0(boolean isChecked, boolean usable, String unusableHint) {
        this.original = isChecked && usable;
        return this;
    }

    public void OooO0Oo(OooO00o_2 callback) {
        EasyPhotosActivity.start(activity, count, original, callback);
    }
}
