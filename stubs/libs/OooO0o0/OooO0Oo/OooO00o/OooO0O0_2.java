// Stand-in for GuideView's Guide (the class and method names are the ones the app's code uses):
// OooO0O0(activity) shows the guide overlay over the activity, OooO00o() dismisses it.
package OooO0o0.OooO0Oo.OooO00o;

import android.app.Activity;

import com.binioter.guideview.GuideBuilder;
import com.binioter.guideview.MaskView;

public class OooO0O0_2 {

    private final GuideBuilder builder;
    private MaskView mask;

    public OooO0O0_2(GuideBuilder builder) {
        this.builder = builder;
    }

    public void OooO0O0(Activity activity) {
        OooO00o();
        mask = new MaskView(activity, builder);
        mask.show(activity);
    }

    public void OooO00o() {
        if (mask != null) {
            mask.dismiss();
            mask = null;
        }
    }
}
