/*
 * Builds the badge hidden and attaches it during construction, so the target must already sit in a
 * ViewGroup when the badge is created. show and hide only toggle visibility. The colour lives in
 * one GradientDrawable, and setBadgeBackgroundColor recolours it in place.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the viewbadger library's BadgeView, which no package registry serves. It keeps
 * only what the dashboard uses: a small rounded TextView shown at the top right corner of a
 * target view. The target is put into a FrameLayout that takes its place in the parent; a target
 * badged again reuses that frame, and its earlier badge is removed.
 */
public class BadgeView extends TextView {

    private final GradientDrawable _background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(0xFFFFFFFF);
        _background.setCornerRadius(8 * density);
        _background.setColor(0xFFFF0000);
        setBackground(_background);
        setVisibility(View.GONE);
        attach(target);
    }

    public void setBadgeBackgroundColor(int color) {
        _background.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void attach(View target) {
        FrameLayout frame;
        if (target.getParent() instanceof BadgeFrame) {
            frame = (FrameLayout) target.getParent();
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i) instanceof BadgeView) {
                    frame.removeViewAt(i);
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new BadgeFrame(getContext());
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /** The frame that holds a badged target. */
    private static final class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
