/*
 * Returns the shared slide panel to its hidden state. When the panel is showing, the float view
 * goes back to x 0, both icons are hidden and the view is taken off the window. The panel is then
 * marked hidden, and any animator or timer task is cancelled.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.animation.ValueAnimator;
import android.view.View;

import com.torsatro.qcfx.sdk.device.SlidePanel;

import java.util.TimerTask;

public class ResetStateRunnable implements Runnable {
    public ResetStateRunnable(DialogHelper dialogHelper) {
    }

    @Override
    public void run() {
        SlidePanel panel = SlidePanel.getPanel();
        if (panel.showing) {
            panel.floatView.setX(0.0f);
            panel.iconView.setVisibility(View.GONE);
            panel.edgeIconView.setVisibility(View.GONE);
            // WindowManager.removeView throws for a view that is not attached, hence this check.
            if (panel.floatView.isAttachedToWindow()) {
                panel.windowManager.removeView(panel.floatView);
            }
        }
        panel.showing = false;
        ValueAnimator animator = panel.animator;
        if (animator != null) {
            animator.cancel();
        }
        TimerTask timerTask = panel.timerTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
    }
}
