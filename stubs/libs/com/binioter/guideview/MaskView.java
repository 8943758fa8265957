// Stand-in part of GuideView: the overlay a guide shows over the activity. It dims the screen
// except around the target view and places each component's view beside the target (component
// shape: 1 left, 2 top, 3 right, 4 bottom, 5 over; gravity: 32 start, 48 end, else centred;
// offsets in dp).
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import guideview.core.component.GuideComponent;

public class MaskView extends FrameLayout {

    private final GuideBuilder config;
    private final RectF target = new RectF();
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MaskView(Context context, GuideBuilder config) {
        super(context);
        this.config = config;
        setWillNotDraw(false);
        dim.setColor(Color.argb(config.alpha, 0, 0, 0));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (GuideComponent component : config.components) {
            addView(component.createView(inflater),
                    new LayoutParams(component.getWidth(), LayoutParams.WRAP_CONTENT));
        }
        setClickable(true);
        setOnClickListener(v -> {
            if (config.autoDismiss) {
                dismiss();
            }
        });
    }

    public void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (config.visibilityListener != null) {
            config.visibilityListener.onShown();
        }
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        if (config.exitAnimationId == 0) {
            remove();
            return;
        }
        Animation exit = AnimationUtils.loadAnimation(getContext(), config.exitAnimationId);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(MaskView.this::remove);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(exit);
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (config.visibilityListener != null) {
            config.visibilityListener.onDismiss();
        }
    }

    private void updateTarget() {
        target.setEmpty();
        View view = config.targetView;
        if (view == null || view.getWidth() == 0) {
            return;
        }
        int[] at = new int[2];
        int[] mine = new int[2];
        view.getLocationInWindow(at);
        getLocationInWindow(mine);
        float left = at[0] - mine[0];
        float top = at[1] - mine[1];
        target.set(left - config.padding, top - config.padding,
                left + view.getWidth() + config.padding, top + view.getHeight() + config.padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateTarget();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount() && i < config.components.size(); i++) {
            View child = getChildAt(i);
            GuideComponent component = config.components.get(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int shape = component.getShape();
            int fit = component.getGravity();
            float x;
            float y;
            if (shape == 1 || shape == 3) {
                x = shape == 1 ? target.left - width : target.right;
                y = fit == 32 ? target.top : fit == 48 ? target.bottom - height : target.centerY() - height / 2f;
            } else {
                y = shape == 2 ? target.top - height : shape == 4 ? target.bottom : target.top;
                x = fit == 32 ? target.left : fit == 48 ? target.right - width : target.centerX() - width / 2f;
            }
            if (width >= getWidth()) {
                x = 0;
            }
            int cx = Math.round(x + component.getOffsetX() * density);
            int cy = Math.round(y + component.getOffsetY() * density);
            child.layout(cx, cy, cx + width, cy + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateTarget();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!target.isEmpty()) {
            if (config.graphStyle == 1) {
                path.addCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2f, Path.Direction.CW);
            } else {
                path.addRoundRect(target, config.corner, config.corner, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, dim);
    }
}
