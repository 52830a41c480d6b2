/*
 * Puts one draggable view over an activity's content. The Builder collects the view, its size, its
 * start position as screen-size ratios and the snap settings, and build makes it the single
 * current window, taking away the previous window's view. show adds the view to the content frame
 * only on the first call, places it and attaches the drag listener; later calls and hide only
 * toggle its visibility. The listener moves the view with the finger and, for the SLIDE move type,
 * animates it on release to the nearer side.
 */
package com.melvilia.gamesdk.view.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮窗：浮在Activity内容之上，可拖动，松手后贴到最近的一边
 */
public class FloatWindow {

    /** setX/setY 的比例基准 */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /** setMoveType：松手后滑到最近的一边 */
    public static final int SLIDE = 3;

    /**
     * Held statically so that get and destroy reach the window last built; only build and destroy
     * write it in this class.
     */
    private static FloatWindow current;

    private final Builder builder;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static FloatWindow get() {
        return current;
    }

    public static void destroy() {
        if (current != null) {
            ViewGroup parent = (ViewGroup) current.builder.view.getParent();
            if (parent != null) {
                parent.removeView(current.builder.view);
            }
            current = null;
        }
    }

    public void show(Activity activity) {
        final View view = builder.view;
        // A parent means the view was already added, so a second show keeps the view where the
        // user dragged it.
        if (view.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(builder.width, builder.height));
            // The offset is a ratio of the whole screen's size but is applied within the content
            // frame: with WIDTH and ratio 0.5 on a 1080-pixel-wide screen, x = 540.
            view.setX(ratioOf(builder.xType, builder.xRatio));
            view.setY(ratioOf(builder.yType, builder.yRatio));
            view.setOnTouchListener(new DragListener());
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        builder.view.setVisibility(View.GONE);
    }

    private float ratioOf(int type, float ratio) {
        DisplayMetrics metrics = builder.view.getResources().getDisplayMetrics();
        return (type == WIDTH ? metrics.widthPixels : metrics.heightPixels) * ratio;
    }

    /**
     * A move past the touch slop drags the view and is kept from its click listener; a tap is
     * left to the view, so its click listener runs.
     */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY, startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are stored because the view itself moves during the
                    // drag, which would shift coordinates measured relative to the view.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once past the slop the gesture stays a drag until the next down resets the
                    // flag. The offset is measured from the down point, so on the first dragging
                    // move the view jumps the full distance, slop included.
                    if (!dragging && Math.hypot(dx, dy) > slop) {
                        dragging = true;
                    }
                    if (dragging) {
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                    // Without SLIDE, or after a tap, the view stays where it was released.
                    if (dragging && builder.moveType == SLIDE) {
                        slideToSide(v);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        private void slideToSide(final View v) {
            int parentWidth = ((View) v.getParent()).getWidth();
            // The side is chosen by comparing the view's centre with the parent's centre. In a
            // 1080-wide parent, a 100-wide view at x 400 has its centre at 450 < 540 and goes to
            // slideLeftMargin; at x 600 it goes to 1080 - 100 - slideRightMargin = 980 -
            // slideRightMargin.
            float target = v.getX() + v.getWidth() / 2f < parentWidth / 2f
                    ? builder.slideLeftMargin : parentWidth - v.getWidth() - builder.slideRightMargin;
            ValueAnimator animator = ValueAnimator.ofFloat(v.getX(), target);
            // Without a setMoveStyle call the duration is 0, and a null interpolator leaves the
            // animator's default in place.
            animator.setDuration(builder.duration);
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setX((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    public static class Builder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Both types are 0 by default, which is WIDTH; with the default ratios of 0 the view
         * starts at the content frame's top-left corner.
         */
        private int xType, yType;
        private float xRatio, yRatio;
        /**
         * Defaults to 0, which is not SLIDE, so the window snaps to a side only after
         * setMoveType(SLIDE, ...).
         */
        private int moveType;
        private int slideLeftMargin, slideRightMargin;
        private long duration;
        private TimeInterpolator interpolator;

        private Builder() {
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** x = 屏幕宽(WIDTH)或高(HEIGHT)乘以ratio */
        public Builder setX(int type, float ratio) {
            xType = type;
            xRatio = ratio;
            return this;
        }

        public Builder setY(int type, float ratio) {
            yType = type;
            yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * The window lives in the activity's own view tree, so it never shows outside the app.
         */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /**
         * Replaces the current window, whose view is taken away.
         */
        public FloatWindow build() {
            destroy();
            current = new FloatWindow(this);
            return current;
        }
    }
}
