/*
 * Stacks two full-size frames, a menu frame beneath a content frame, and inflates layouts into
 * them through setMenu and setContent. The menu frame is made invisible at construction, and
 * nothing in the class changes that, so isMenuShowing stays false. The mode, touch, shadow, width,
 * scroll, fade, sliding and listener setters do not change the view.
 */
package com.dalmenia.betdroid_lib.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Side-menu container: the menu lies behind the content. HomeActivityWrapper enables sliding only
 * while the menu shows, and nothing shows it, so the menu stays closed: the look and touch settings
 * and the open/close listeners have nothing to act on.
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

    /**
     * The menu frame is added before the content frame, so it is drawn beneath it; both fill the
     * parent.
     */
    private final FrameLayout behind;
    private final FrameLayout above;

    public SlidingMenuView(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The menu stays invisible even after setMenu inflates into it, because no method changes
        // this visibility.
        behind.setVisibility(View.INVISIBLE);
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setTouchModeBehind(int touchModeBehind) {
    }

    public void setShadowWidth(int shadowWidth) {
    }

    public void setBehindWidthInPercents() {
    }

    public void setBehindScrollScale(float behindScrollScale) {
    }

    public void setFadeDegree(float fadeDegree) {
    }

    /**
     * Replaces any earlier content: the frame is emptied first, then the layout is inflated and
     * attached to it.
     */
    public void setContent(int layoutRes) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, above, true);
    }

    /**
     * Like setContent, but for the hidden menu frame.
     */
    public void setMenu(int layoutRes) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
    }

    public void setOnOpenListener(OnOpenListener listener) {
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
    }

    public void setOnCloseListener(OnCloseListener listener) {
    }

    public void setOnClosedListener(OnClosedListener listener) {
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
    }

    /**
     * Always false, since the menu frame is never made visible.
     */
    public boolean isMenuShowing() {
        return false;
    }
}
