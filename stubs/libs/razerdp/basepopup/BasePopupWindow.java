// Stand-in for BasePopup's BasePopupWindow over android.widget.PopupWindow: the content view is
// shown over the activity on a dimmed full-screen layer at the helper's gravity (centre when
// none); a tap outside the content or the back key dismisses it. It offers both the plain and the
// obfuscated member names the app's code uses: Oooo000/setContentView, OooOO0O/findViewById,
// Oooo00O/showPopupWindow/show, OooOO0/dismiss(animate); subclasses give the show and dismiss
// animations through OooOOO() and OooOOo(). o000Ooo, popupHelper and params are one helper;
// o000O0O is the popup's context; the first popup records the application in AppContextHolder.
package razerdp.basepopup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import popup.core.AppContextHolder;

public class BasePopupWindow {

    private static final int DIM_COLOR = 0x99000000;

    public final BasePopupHelper o000Ooo = new BasePopupHelper();
    public final BasePopupHelper popupHelper = o000Ooo;
    public final BasePopupHelper params = o000Ooo;
    public ContextWrapper o000O0O;
    public ViewGroup adContainer;

    private View contentView;
    private PopupWindow window;

    public BasePopupWindow(Context context) {
        this.o000O0O = context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context);
        if (AppContextHolder.appContext == null && context.getApplicationContext() instanceof Application) {
            AppContextHolder.appContext = (Application) context.getApplicationContext();
        }
    }

    public void Oooo000(View view) {
        setContentView(view);
    }

    public void setContentView(View view) {
        this.contentView = view;
        this.adContainer = view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /** The show animation; none by default. */
    public Animation OooOOO() {
        return null;
    }

    /** The dismiss animation; none by default. */
    public Animation OooOOo() {
        return null;
    }

    public View OooOO0O(int id) {
        return findViewById(id);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void Oooo00O() {
        showPopupWindow();
    }

    public void show() {
        showPopupWindow();
    }

    public void showPopupWindow() {
        Activity activity = findActivity(o000O0O);
        if (contentView == null || activity == null || (window != null && window.isShowing())) {
            return;
        }
        FrameLayout layer = new FrameLayout(o000O0O);
        layer.setBackgroundColor(DIM_COLOR);
        layer.setOnClickListener(v -> dismiss(true));
        contentView.setClickable(true);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        FrameLayout.LayoutParams lp;
        ViewGroup.MarginLayoutParams margins = o000Ooo.o000o0O;
        if (margins != null) {
            lp = new FrameLayout.LayoutParams(margins);
        } else {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int gravity = o000Ooo.effectiveGravity();
        lp.gravity = gravity != 0 ? gravity : Gravity.CENTER;
        layer.addView(contentView, lp);

        window = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation enter = OooOOO();
        if (enter != null) {
            contentView.startAnimation(enter);
        }
    }

    public void OooOO0(boolean animate) {
        dismiss(animate);
    }

    public void dismiss(boolean animate) {
        final PopupWindow shown = window;
        if (shown == null || !shown.isShowing()) {
            return;
        }
        window = null;
        Animation exit = animate ? OooOOo() : null;
        if (exit == null) {
            shown.dismiss();
            return;
        }
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.post(shown::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(exit);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
