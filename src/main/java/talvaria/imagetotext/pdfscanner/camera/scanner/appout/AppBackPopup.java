/*
 * Popup window that shows the skinned layout R.layout.bw. It plays enter and exit animations built
 * from the library's ENTER and EXIT AnimationConfig presets. Both animation methods place one
 * config in a SparseArray keyed by the hash of its class name, then merge each provider's
 * animation into an AnimationSet, carrying over the fill flags.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import app.scanner.util.SkinHelper;

import popup.anim.config.AnimationProvider;

import android.content.Context;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.prilaria.cam.scanner.light.R;

import razerdp.basepopup.BasePopupWindow;

public class AppBackPopup extends BasePopupWindow {
    public AppBackPopup(Context context) {
        super(context);
        // The skinned layout is inflated against the base class's o000O0O context and handed to
        // Oooo000 in the constructor.
        Oooo000(SkinHelper.inflateSkinned(o000O0O, R.layout.bw, null));
    }

    /**
     * Builds the enter animation by calling buildAnimation(true) on the ENTER config. OooOOo
     * builds the exit animation the same way, using EXIT and false.
     */
    @Override
    public Animation OooOOO() {
        popup.anim.config.AnimationConfig config = popup.anim.config.AnimationConfig.ENTER;
        SparseArray array = new SparseArray<>();
        // The array is new, so the delete removes nothing. After the append the array holds
        // exactly one entry, and the loop runs once.
        array.delete(String.valueOf(config.getClass()).hashCode());
        array.append(String.valueOf(config.getClass()).hashCode(), config);
        int i = 0;
        // The false flag lets each child keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        if (array != null) {
            for (; i < array.size(); i++) {
                Animation animation = ((AnimationProvider) array.valueAt(i)).buildAnimation(true);
                // The set turns on each fill flag that any child turns on, so a child's fillAfter
                // keeps the popup in its final state once the animation ends.
                if (animation.isFillEnabled()) {
                    set.setFillEnabled(true);
                }
                if (animation.getFillBefore()) {
                    set.setFillBefore(true);
                }
                if (animation.getFillAfter()) {
                    set.setFillAfter(true);
                }
                set.addAnimation(animation);
            }
        }
        return set;
    }

    @Override
    public Animation OooOOo() {
        popup.anim.config.AnimationConfig config = popup.anim.config.AnimationConfig.EXIT;
        SparseArray array = new SparseArray<>();
        array.delete(String.valueOf(config.getClass()).hashCode());
        array.append(String.valueOf(config.getClass()).hashCode(), config);
        AnimationSet set = new AnimationSet(false);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Animation animation = ((AnimationProvider) array.valueAt(i)).buildAnimation(false);
                if (animation.isFillEnabled()) {
                    set.setFillEnabled(true);
                }
                if (animation.getFillBefore()) {
                    set.setFillBefore(true);
                }
                if (animation.getFillAfter()) {
                    set.setFillAfter(true);
                }
                set.addAnimation(animation);
            }
        }
        return set;
    }
}
