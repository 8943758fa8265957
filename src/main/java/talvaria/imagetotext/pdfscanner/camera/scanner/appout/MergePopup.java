/*
 * Popup window that inflates R.layout.gj directly. Before passing the view to Oooo000, it copies
 * the root view's gravity and margins into fields of the BasePopupHelper. The enter and exit
 * animations follow the same single-config SparseArray pattern as AppBackPopup: ENTER with
 * buildAnimation(true) and EXIT with buildAnimation(false). Their fill flags are merged into an
 * AnimationSet.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.appout;

import popup.core.AppContextHolder;
import popup.anim.config.AnimationProvider;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilaria.cam.scanner.light.R;

import java.util.Objects;

import razerdp.basepopup.BasePopupHelper;
import razerdp.basepopup.BasePopupWindow;

public class MergePopup extends BasePopupWindow {
    public MergePopup(Context context) {
        super(context);
        View view;
        BasePopupHelper basePopupHelper = o000Ooo;
        ContextWrapper contextWrapper = o000O0O;
        // Falls back to AppContextHolder.appContext when the popup has no context of its own, so
        // inflation still has a context.
        if (contextWrapper == null) {
            contextWrapper = AppContextHolder.appContext;
        }
        Objects.requireNonNull(basePopupHelper);
        try {
            // Inflating against a throwaway FrameLayout with attachToRoot false makes the root's
            // layout attributes produce real LayoutParams, without attaching the view to that
            // FrameLayout.
            FrameLayout frameLayout = new FrameLayout(contextWrapper);
            view = LayoutInflater.from(contextWrapper).inflate(R.layout.gj, frameLayout, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Gravity is copied only while o000Oo0O is still 0, so a value set earlier is not
                // overwritten. Only Linear and Frame layout params carry a gravity field to copy.
                if (basePopupHelper.o000Oo0O == 0) {
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        basePopupHelper.o000Oo0O = ((LinearLayout.LayoutParams) layoutParams).gravity;
                    } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                        basePopupHelper.o000Oo0O = ((FrameLayout.LayoutParams) layoutParams).gravity;
                    }
                }
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    // A new MarginLayoutParams copies the width, height and margins. Later changes
                    // to the view's own params therefore do not change what the helper stored.
                    basePopupHelper.o000o0O = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                } else {
                    basePopupHelper.o000o0O = new ViewGroup.MarginLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        Oooo000(view);
    }

    @Override
    public Animation OooOOO() {
        popup.anim.config.AnimationConfig config = popup.anim.config.AnimationConfig.ENTER;
        SparseArray array = new SparseArray<>();
        // The array is new, so the delete finds nothing and the loop below runs exactly once.
        array.delete(String.valueOf(config.getClass()).hashCode());
        array.append(String.valueOf(config.getClass()).hashCode(), config);
        int i = 0;
        AnimationSet set = new AnimationSet(false);
        if (array != null) {
            for (; i < array.size(); i++) {
                Animation animation = ((AnimationProvider) array.valueAt(i)).buildAnimation(true);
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
        // Same single-entry setup as the enter animation, but using the EXIT config.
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
