package com.torsatro.qcfx.sdk.device;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.TimerTask;

/**
 * The floating icon shown in the activity's window after login. A while after it is shown (or
 * tapped) SlideHandler slides it to the screen edge, where only edgeIconView shows. Taken down by
 * DialogHelper's ResetStateRunnable.
 */
public class SlidePanel {

    /** Marker for the panel's owner (DialogHelper's OwnerHolderListener). */
    public interface Listener {
    }

    private static final int ICON_DP = 48;
    private static SlidePanel panel;

    public boolean showing;
    public View floatView;
    public View iconView;
    public View edgeIconView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int centerX;
    public ValueAnimator animator;
    public TimerTask timerTask;
    public Listener listener;

    public static synchronized SlidePanel getPanel() {
        if (panel == null) {
            panel = new SlidePanel();
        }
        return panel;
    }

    /** Adds the icon to the activity's window (the caller takes down an earlier one first). */
    public void show(Activity activity, Listener listener) {
        this.listener = listener;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int size = (int) (ICON_DP * metrics.density);
        Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());

        ImageView fullIcon = new ImageView(activity);
        fullIcon.setImageDrawable(icon);
        ImageView edge = new ImageView(activity);
        edge.setImageDrawable(icon);
        edge.setAlpha(0.6f);
        edge.setVisibility(View.GONE);

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(fullIcon, new FrameLayout.LayoutParams(size, size));
        frame.addView(edge, new FrameLayout.LayoutParams(size, size));
        frame.setOnClickListener(v -> restore());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = 0;
        lp.y = metrics.heightPixels / 3;

        floatView = frame;
        iconView = fullIcon;
        edgeIconView = edge;
        layoutParams = lp;
        centerX = metrics.widthPixels / 2;
        windowManager = activity.getWindowManager();
        windowManager.addView(floatView, layoutParams);
        showing = true;
        new SlideHandler(this).schedule();
    }

    /** A tap brings the full icon back and starts the wait for the next slide. */
    private void restore() {
        if (!showing) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        floatView.setX(0.0f);
        iconView.setVisibility(View.VISIBLE);
        edgeIconView.setVisibility(View.GONE);
        new SlideHandler(this).schedule();
    }
}
