/*
 * Describes a list guide step anchored to a target view. getOffsetY and createView both derive
 * sizes from that view's current width, height and display density, so the view must already be
 * laid out, or the margins and animation distance shrink toward zero. createView inflates
 * guide_list_one, forwards taps on tv_ok to clickListener, positions the top section with margins,
 * and starts a looping sliding-hand animation and a looping stretch-and-fade arrow animation.
 */
package renriren.guide;

import guideview.core.component.GuideComponent;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renriren.R$id;
import com.renriren.R$layout;

/**
 * 列表引导
 */
public class ListOneComponent implements GuideComponent {
    public View.OnClickListener clickListener;
    public View mTargetView;

    /**
     * The view is not null-checked; getOffsetY and createView dereference it.
     */
    public ListOneComponent(View view) {
        this.mTargetView = view;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        Context context = mTargetView.getContext();
        // Example: height 100 px and density 2 give x = 50 + 50 = 100, then 100 / 2 + 0.5 = 50.5
        // truncates to 50, so the result is -50.
        int x = mTargetView.getHeight() / 2 + 50;
        int mOffsetY = -(int) (x / context.getResources().getDisplayMetrics().density + 0.5f);

        return mOffsetY;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        LinearLayout mTempLayout = (LinearLayout) inflater.inflate(R$layout.guide_list_one, null);
        View tvOk = mTempLayout.findViewById(R$id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at click time, so it can be assigned after createView;
                // while it is null, taps on tv_ok do nothing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        LinearLayout llRoot = mTempLayout.findViewById(R$id.ll_root);
        llRoot.setPadding(30, 0, 30, 0);
        RelativeLayout relativeLayout = (RelativeLayout) mTempLayout.findViewById(R$id.rl_top);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Example: width 400 px, height 100 px and density 2 give a left margin of 200, a right
        // margin of 200 - 80 = 120 and a bottom margin of 50.
        params.setMargins(mTargetView.getWidth() / 2,
                0,
                mTargetView.getWidth() / 2
                        - (int) (mTargetView.getContext().getResources().getDisplayMetrics().density * 40f + 0.5f),
                mTargetView.getHeight() / 2);
        relativeLayout.setLayoutParams(params);
        ImageView ivArrow = mTempLayout.findViewById(R$id.iv_arrow);
        ImageView ivHand = mTempLayout.findViewById(R$id.iv_hand);

        // The hand slides right by the target width less 20 dp; width 400 at density 2 gives 400 -
        // 40 = 360 px, repeating forever every 1500 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, mTargetView.getWidth()
                - (int) (mTargetView.getContext().getResources().getDisplayMetrics().density * 20f + 0.5f),
                0, 0);
        mTranslateAnimation.setDuration(1500);
        mTranslateAnimation.setFillEnabled(true);// 使其可以填充效果从而不回到原地
        mTranslateAnimation.setFillAfter(true);// 不回到起始位置
        mTranslateAnimation.setRepeatCount(-1);
        ivHand.setAnimation(mTranslateAnimation);
        mTranslateAnimation.startNow();

        // The arrow stretches horizontally from 0.8 to full width, with its height fixed, while
        // fading in; both run over 1500 ms and repeat forever, and true makes the set share one
        // interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 1.0f, 1.0f);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setFillEnabled(false);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(-1);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        ivArrow.setAnimation(animationSet);
        animationSet.startNow();

        return mTempLayout;
    }

    @Override
    public int getShape() {
        return 4;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }
}
