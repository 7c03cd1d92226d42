/*
 * Lets the player enter a top-up amount inside an SDK dialog. Once the amount parses as a positive
 * number, it is stored in the shared extras under KEY_MONEY and the Activity content is replaced
 * with the payment web page. Closing, either by the icon or by cancelling the dialog, reports a
 * pay cancel to the SDK pay listener, dismisses the dialog and finishes the Activity.
 */
package com.quamenix.game.sdk.view.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sboran.game.common.util.UtilResources;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.util.Utils;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.widget.SdkDialog;

/**
 * 充值金额输入：金额有效（大于0）时关闭对话框并显示支付页；关闭则回调取消（221）并结束活动
 */
public class PayGameUserEnterView extends FrameLayout implements View.OnClickListener {

    private final Activity mActivity;
    private final SdkDialog mDialog;
    /**
     * The same Bundle is passed on to PayWebView after the amount is added to it.
     */
    private final Bundle mExtras;
    private EditText mEdtMoney;
    private Button mBtnPay;
    private ImageView mIvClose;

    public PayGameUserEnterView(Activity activity, SdkDialog dialog, Bundle extras) {
        super(activity);
        mActivity = activity;
        mDialog = dialog;
        mExtras = extras;
        inflate(activity, UtilResources.getLayoutId("youcifangs_pay_user_enter"), this);
        mEdtMoney = (EditText) findViewById(UtilResources.getId("youcifangs_edit_money"));
        mBtnPay = (Button) findViewById(UtilResources.getId("youcifangs_btn_pay"));
        mIvClose = (ImageView) findViewById(UtilResources.getId("youcifangs_pay_enter_close"));
        mBtnPay.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // Taking over the dialog's cancel listener makes a dialog cancel report the same way as
        // the close icon.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPay) {
            pay();
        } else if (v == mIvClose) {
            close();
        }
    }

    private void pay() {
        float money;
        try {
            // Text that cannot be parsed becomes 0 and is rejected below, e.g. "12.5" gives 12.5,
            // while "abc" or empty gives 0.
            money = Float.parseFloat(mEdtMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Written as !(money > 0) so NaN, which "NaN" parses to, is rejected along with zero and
        // negatives.
        if (!(money > 0)) {
            Utils.getInstance().toast(mActivity, "请输入正确的充值金额");
            return;
        }
        // Stored as a float; PayWebView reads it back with getFloat.
        mExtras.putFloat("KEY_MONEY", money);
        // The dialog is dismissed before the payment page takes over the whole Activity content.
        mDialog.dismiss();
        mActivity.setContentView(new PayWebView(mActivity, mExtras));
    }

    private void close() {
        // The listener may be absent; the UI still closes either way.
        SDKCallBackListener listener = YCFSdkManager.defaultSDK().getOnPayListener();
        if (listener != null) {
            listener.callBack(YCFSDKStatusCode.PAY_CANCEL, "支付已取消");
        }
        mDialog.dismiss();
        mActivity.finish();
    }
}
