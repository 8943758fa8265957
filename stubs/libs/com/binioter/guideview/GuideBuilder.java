// Stand-in for GuideView's GuideBuilder (first-run highlight overlay). It offers both the plain and
// the obfuscated member names the app's code uses: OooO/setTargetView (the view to highlight),
// OooO0OO (dim alpha 0-255), OooO0o (highlight corner radius, px), OooO0oo (highlight padding, px),
// OooO0o0 (exit animation), OooO0Oo (a tap anywhere dismisses), OooO0oO (highlight shape: 0
// rectangle, 1 circle), OooO00o (visibility listener or component), OooO0O0/createGuide (the guide).
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.guide.view.GuideController;
import guideview.core.component.GuideComponent;

public class GuideBuilder {

    /** Hears the guide being shown and dismissed. */
    public interface OooO0O0_2 {
        default void onShown() {
        }

        default void onDismiss() {
        }
    }

    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    int exitAnimationId;
    boolean autoDismiss;
    int graphStyle;
    OooO0O0_2 visibilityListener;
    final List<GuideComponent> components = new ArrayList<>();

    public GuideBuilder OooO(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setTargetView(View targetView) {
        return OooO(targetView);
    }

    public GuideBuilder OooO0OO(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder OooO0o(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder OooO0oo(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder OooO0o0(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
        return this;
    }

    public GuideBuilder OooO0Oo(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder OooO0oO(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    public GuideBuilder OooO00o(OooO0O0_2 listener) {
        this.visibilityListener = listener;
        return this;
    }

    public GuideBuilder OooO00o(GuideComponent component) {
        components.add(component);
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        return OooO00o(component);
    }

    public OooO0o0.OooO0Oo.OooO00o.OooO0O0_2 OooO0O0() {
        return new OooO0o0.OooO0Oo.OooO00o.OooO0O0_2(this);
    }

    /** A guide whose view is the overlay; it shows once added to an activity's content. */
    public GuideController createGuide() {
        GuideController controller = new GuideController();
        if (targetView != null) {
            controller.view = new MaskView(targetView.getContext(), this);
        }
        if (visibilityListener == null) {
            // A tap that dismisses the overlay reaches the guide's own listener.
            visibilityListener = new OooO0O0_2() {
                @Override
                public void onDismiss() {
                    if (controller.guideListener != null) {
                        controller.guideListener.onDismiss();
                    }
                }
            };
        }
        return controller;
    }
}
