// Stand-in for BasePopup's animation config base (under the name the app's code uses): builds the
// animation a popup plays; toShow is true for the popup's show animation, false for its dismissal.
package popup.anim.config;

import android.view.animation.Animation;

public abstract class AnimationProvider {
    public abstract Animation buildAnimation(boolean toShow);
}
