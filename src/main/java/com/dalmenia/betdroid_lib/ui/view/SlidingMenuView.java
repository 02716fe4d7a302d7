package com.dalmenia.betdroid_lib.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Side-menu container: the content lies above, the menu behind it on the left. Dragging the
 * content (when sliding is enabled) uncovers the menu; released past half it opens, otherwise it
 * closes. A tap on the content of an open menu closes it.
 */
public class SlidingMenuView extends RelativeLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private static final float BEHIND_WIDTH_PERCENT = 0.8f;
    private static final int MARGIN_DP = 48;
    private static final long ANIMATION_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint shadowPaint = new Paint();
    private final int touchSlop;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private float behindWidthPercent = BEHIND_WIDTH_PERCENT;
    private int behindWidth;
    private float behindScrollScale;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private float openFraction;

    private float downX;
    private float downFraction;
    private boolean dragging;

    private OnOpenListener onOpenListener;
    private OnOpenedListener onOpenedListener;
    private OnCloseListener onCloseListener;
    private OnClosedListener onClosedListener;

    public SlidingMenuView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    /**
     * Only LEFT (the menu on the left) is laid out.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setTouchModeBehind(int touchModeBehind) {
        this.touchModeBehind = touchModeBehind;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    /**
     * The menu takes 80 % of the view's width.
     */
    public void setBehindWidthInPercents() {
        behindWidthPercent = BEHIND_WIDTH_PERCENT;
        requestLayout();
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setContent(int layoutRes) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, above, true);
    }

    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        behindWidth = (int) (w * behindWidthPercent);
        behind.getLayoutParams().width = behindWidth;
        behind.requestLayout();
        applyFraction(openFraction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || behindWidth == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downFraction = openFraction;
                dragging = false;
                // With the menu open, a touch on the uncovered content is taken to close it.
                return menuShowing && downX > behindWidth;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                int touchMode = menuShowing ? touchModeBehind : touchModeAbove;
                boolean inArea = touchMode == TOUCHMODE_FULLSCREEN || isInMargin(downX);
                if (inArea && Math.abs(dx) > touchSlop && (menuShowing ? dx < 0 : dx > 0)) {
                    dragging = true;
                    if (!menuShowing && onOpenListener != null) {
                        onOpenListener.onOpen();
                    }
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || behindWidth == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                applyFraction(Math.max(0f, Math.min(1f, downFraction + (ev.getX() - downX) / behindWidth)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && openFraction > 0.5f) {
                    animateTo(true);
                } else {
                    animateTo(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowWidth > 0 && openFraction > 0f) {
            float right = above.getLeft() + above.getTranslationX();
            float left = right - shadowWidth;
            shadowPaint.setShader(new LinearGradient(left, 0, right, 0, Color.TRANSPARENT, 0x66000000, Shader.TileMode.CLAMP));
            canvas.drawRect(left, 0, right, getHeight(), shadowPaint);
        }
    }

    private boolean isInMargin(float x) {
        float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
        return menuShowing ? x > behindWidth - margin : x < margin;
    }

    private void animateTo(final boolean open) {
        if (!open && menuShowing && onCloseListener != null) {
            onCloseListener.onClose();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(openFraction, open ? 1f : 0f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> applyFraction((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boolean wasShowing = menuShowing;
                menuShowing = open;
                if (open && !wasShowing && onOpenedListener != null) {
                    onOpenedListener.onOpened();
                } else if (!open && wasShowing && onClosedListener != null) {
                    onClosedListener.onClosed();
                }
            }
        });
        animator.start();
    }

    private void applyFraction(float fraction) {
        openFraction = fraction;
        above.setTranslationX(fraction * behindWidth);
        behind.setTranslationX(-(1f - fraction) * behindWidth * behindScrollScale);
        behind.setAlpha(1f - fadeDegree * (1f - fraction));
        behind.setVisibility(fraction > 0f ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }
}
