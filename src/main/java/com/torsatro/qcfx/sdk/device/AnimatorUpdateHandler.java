/*
 * Moves the floating panel view during one animation. In the first half of the animator's value,
 * the view slides from fromX to toX. In the second half, while the panel is showing, the full icon
 * is swapped for the edge icon. The view then eases from a hideOffset position back to x 0, on the
 * side chosen by comparing layoutParams.x with centerX.
 */
package com.torsatro.qcfx.sdk.device;

import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public final SlideHandler slideHandler;
    public final int fromX;
    public final int toX;
    public final float hideOffset;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        // For example, with fromX 0 and toX 100, a value of 0.25 gives 0 + 100 * 0.25 * 2 = 50,
        // and toX is reached at 0.5.
        if (floatValue <= 0.5d) {
            this.slideHandler.host.panel.floatView.setX(this.fromX + (this.toX - this.fromX) * floatValue * 2.0f);
            return;
        }
        SlidePanel panel = this.slideHandler.host.panel;
        // On the left side, x runs from -hideOffset at 0.5 to 0 at 1.0; for example, 0.75 gives
        // -hideOffset * 0.5.
        if (panel.layoutParams.x < panel.centerX) {
            if (panel.showing) {
                panel.iconView.setVisibility(View.GONE);
                this.slideHandler.host.panel.edgeIconView.setVisibility(View.VISIBLE);
                this.slideHandler.host.panel.floatView.setX((-this.hideOffset) * (1.0f - ((floatValue - 0.5f) * 2.0f)));
                return;
            }
            return;
        }
        // The right side mirrors this, from +hideOffset at 0.5 to 0 at 1.0; a panel that is not
        // showing is left where it is.
        if (panel.showing) {
            panel.iconView.setVisibility(View.GONE);
            this.slideHandler.host.panel.edgeIconView.setVisibility(View.VISIBLE);
            this.slideHandler.host.panel.floatView.setX(this.hideOffset - (floatValue - 0.5f) * this.hideOffset * 2.0f);
        }
    }

    public AnimatorUpdateHandler(SlideHandler slideHandler, int fromX, int toX, float hideOffset) {
        this.slideHandler = slideHandler;
        this.fromX = fromX;
        this.toX = toX;
        this.hideOffset = hideOffset;
    }
}
