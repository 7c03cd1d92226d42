package com.torsatro.qcfx.sdk.device;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * After DELAY_MS on the main looper, slides the panel to the screen edge with a ValueAnimator
 * driven by AnimatorUpdateHandler. Cancelling the panel's timerTask stops the wait.
 */
public class SlideHandler extends Handler {

    public static final long DELAY_MS = 3000L;
    private static final long DURATION_MS = 600L;

    public final SlideTask host;

    public SlideHandler(SlidePanel panel) {
        super(Looper.getMainLooper());
        this.host = new SlideTask(this, panel);
    }

    /** Replaces the panel's pending task with this one. */
    public void schedule() {
        SlidePanel panel = host.panel;
        if (panel.timerTask != null) {
            panel.timerTask.cancel();
        }
        panel.timerTask = host;
        postDelayed(host, DELAY_MS);
    }

    void slide() {
        SlidePanel panel = host.panel;
        if (!panel.showing) {
            return;
        }
        float hideOffset = panel.iconView.getLayoutParams().width / 2.0f;
        int toX = panel.layoutParams.x < panel.centerX ? (int) -hideOffset : (int) hideOffset;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new AnimatorUpdateHandler(this, 0, toX, hideOffset));
        if (panel.animator != null) {
            panel.animator.cancel();
        }
        panel.animator = animator;
        animator.start();
    }

    /** The panel's pending slide (SlidePanel.timerTask); run on the main looper. */
    public static class SlideTask extends TimerTask {

        public final SlidePanel panel;
        private final SlideHandler handler;
        private boolean cancelled;

        SlideTask(SlideHandler handler, SlidePanel panel) {
            this.handler = handler;
            this.panel = panel;
        }

        @Override
        public void run() {
            if (!cancelled) {
                handler.slide();
            }
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            handler.removeCallbacks(this);
            return super.cancel();
        }
    }
}
