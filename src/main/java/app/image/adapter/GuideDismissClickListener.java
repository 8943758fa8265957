/*
 * Handles a tap on the list guide's component. It calls OooO00o on the guide, then stores true
 * under "_guide_list_one_", the flag GuideShowTask checks, so the guide is not built again.
 */
package app.image.adapter;

import app.helper.AppUtils;

import android.view.View;

import androidx.annotation.NonNull;

import OooO0o0.OooO0Oo.OooO00o.OooO0O0_2;

import java.util.Objects;

public final class GuideDismissClickListener implements View.OnClickListener {
    public final DragImageAdapter activity;
    public final OooO0O0_2 guide;

    public GuideDismissClickListener(DragImageAdapter activity, OooO0O0_2 guide) {
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    public final void onClick(@NonNull View p0) {
        DragImageAdapter adapter = this.activity;
        OooO0O0_2 guide = this.guide;
        Objects.requireNonNull(adapter);
        guide.OooO00o();
        AppUtils.putPrefBoolean(adapter.context, "_guide_list_one_", true);
        return;
    }
}
