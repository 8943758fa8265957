/*
 * When the "_guide_list_one_" preference is not yet true, builds a guide with GuideBuilder. The
 * guide is anchored on the given view with a ListOneComponent and a GuideTargetListener. The
 * adapter's context is passed as an Activity to the built guide's OooO0O0. Finally, the
 * component's click listener is wired to GuideDismissClickListener, which sets that flag.
 */
package app.image.adapter;

import app.helper.AppUtils;

import android.app.Activity;
import android.view.View;

import renriren.guide.ListOneComponent;

import com.binioter.guideview.GuideBuilder;

import guide.listener.GuideTargetListener;
import OooO0o0.OooO0Oo.OooO00o.OooO0O0_2;

public final class GuideShowTask implements Runnable {
    public final DragImageAdapter activity;
    public final View anchor;

    public GuideShowTask(DragImageAdapter activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        DragImageAdapter activity2 = this.activity;
        View anchor2 = this.anchor;
        if (!AppUtils.getPrefBoolean(activity2.context, "_guide_list_one_")) {
            ListOneComponent component = new ListOneComponent(anchor2);
            // The adapter's context must be an Activity, or this cast throws.
            Activity activity = (Activity) activity2.context;
            GuideBuilder builder = new GuideBuilder();
            builder.OooO(anchor2);
            builder.OooO0OO(150);
            builder.OooO0o(20);
            builder.OooO0oo(0);
            builder.OooO0o0(android.R.anim.fade_out);
            builder.OooO0Oo(false);
            builder.OooO0oO(0);
            builder.OooO00o(new GuideTargetListener(anchor2));
            builder.OooO00o(component);
            OooO0O0_2 guide = builder.OooO0O0();
            guide.OooO0O0(activity);
            // Assigned last because GuideDismissClickListener needs the guide instance, which the
            // builder only returns at this point.
            component.clickListener = new GuideDismissClickListener(activity2, guide);
        }
    }
}
