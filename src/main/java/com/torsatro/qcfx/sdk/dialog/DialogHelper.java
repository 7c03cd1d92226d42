package com.torsatro.qcfx.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.torsatro.qcfx.sdk.device.SlidePanel;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

/**
 * The framework's windows: the payment window, the exit dialog and the floating panel.
 */
public class DialogHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PaymentFragment paymentFragment;
    private ResetStateRunnable pendingReset;

    public void showPayment(Activity activity, String url, String orderInfo) {
        paymentFragment = PaymentFragment.newInstance(url, orderInfo);
        paymentFragment.show(activity.getFragmentManager(), "qcfx_payment");
    }

    /** Dismisses the payment window on the main looper. */
    public void closePayment() {
        if (paymentFragment != null) {
            mainHandler.post(new DismissDialogRunnable(this, paymentFragment));
            paymentFragment = null;
        }
    }

    public void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您确定要退出游戏吗？")
                .setPositiveButton("确定", new ExitAppClickListener(this))
                .setNegativeButton("取消", new DismissOnClickListener(this))
                .show();
    }

    /** Shows the floating panel in the activity's window, taking down one shown before. */
    public void showPanel(Activity activity) {
        if (pendingReset != null) {
            mainHandler.removeCallbacks(pendingReset);
            pendingReset = null;
        }
        SlidePanel panel = SlidePanel.getPanel();
        if (panel.showing) {
            new ResetStateRunnable(this).run();
        }
        panel.show(activity, new OwnerHolderListener(this));
    }

    /** Takes the floating panel down on the main looper. */
    public void resetPanel() {
        pendingReset = new ResetStateRunnable(this);
        mainHandler.post(pendingReset);
    }
}
