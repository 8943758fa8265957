// Stand-in for one of BasePopup's animation configs (under the name the app's code uses): ENTER
// fades and scales the popup's content in, EXIT fades and scales it out.
package popup.anim.config;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationConfig extends AnimationProvider {

    public static final AnimationConfig ENTER = new AnimationConfig(0f, 1f);
    public static final AnimationConfig EXIT = new AnimationConfig(1f, 0f);

    private static final float SMALL = 0.8f;
    private static final long DURATION = 250;

    private final float from;
    private final float to;

    AnimationConfig(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public Animation buildAnimation(boolean toShow) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(from, to));
        float scaleFrom = SMALL + (1f - SMALL) * from;
        float scaleTo = SMALL + (1f - SMALL) * to;
        set.addAnimation(new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(DURATION);
        set.setInterpolator(toShow ? new DecelerateInterpolator() : new AccelerateInterpolator());
        set.setFillAfter(!toShow);
        return set;
    }
}
