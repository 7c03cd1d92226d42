/*
 * Downloads an installer package and then opens the system installer for it. Construction inflates
 * the layout, blocks dismissal by back or outside touch, and starts the download at once. Progress
 * callbacks move the bar and the percentage text, and onSuccess marks the download done.
 * onFinished runs after success, error or cancel, and starts the install only when that mark is
 * set.
 */
package com.quamenix.game.sdk.view.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.widget.SdkDialog;
import com.quamenix.game.sdk.xutils.common.Callback;
import com.quamenix.game.sdk.xutils.http.RequestParams;
import com.quamenix.game.sdk.xutils.x;

import java.io.File;
import java.text.NumberFormat;

/**
 * 安装包下载对话框
 *
 */
public class UserDownloadDialog extends SdkDialog {

    private TextView quamenixNewversionTxt;
    private ProgressBar youcifangsProgressBtn;
    private TextView qyProgressNumber;
    private View mMainRootView;
    private String url;
    private String is_strong_update;
    private String package_size;

    private Activity mActivity;

    public UserDownloadDialog(Activity activity, String url) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        this.url = url;
        this.is_strong_update = is_strong_update;
        this.package_size = package_size;
        this.mActivity = activity;
        initViews();
    }

    public void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("quamenix_user_download"), null);
        setContentView(mMainRootView);
        setCanceledOnTouchOutside(false);
        // With both cancel options off, the dialog stays up for the whole download.
        setCancelable(false);

        quamenixNewversionTxt = findViewById(UtilResources.getId("quamenix_newversion_txt"));
        youcifangsProgressBtn = findViewById(UtilResources.getId("youcifangs_progress_btn"));
        qyProgressNumber = findViewById(UtilResources.getId("qy_progress_number"));

        downloadFile(mActivity, url);
    }

    /**
     * 下载并安装apk
     *
     * @param url      安装包链接
     */
    public void downloadFile(final Activity activity, String url) {
        this.url = url;
        Log.d("JAVA", "downloadFile: " + url);
        RequestParams params = new RequestParams(url);
        // Saves under the app's external files directory with the URL's last path segment: for a
        // url ending in /game.apk the substring keeps "/game.apk". A url with no slash gives
        // substring(-1), which throws.
        params.setSaveFilePath(activity.getExternalFilesDir(null).getAbsolutePath() +
                url.substring(url.lastIndexOf("/")));
        Log.d("JAVA", "onSuccess: " + activity.getExternalFilesDir(null).getAbsolutePath());
        // Auto-rename is off so the saved file keeps exactly that name, which onFinished relies on
        // when it rebuilds the path.
        params.setAutoRename(false);


        x.http().get(params, new Callback.ProgressCallback<File>() {
            // Set only in onSuccess, so errors and cancellations reach onFinished with it still
            // false and no install is attempted.
            private boolean downloaded;

            @Override
            public void onWaiting() {
                Log.d("JAVA", "onWaiting: ");
            }

            @Override
            public void onStarted() {
                Log.d("JAVA", "onStarted: ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Each update resets the bar's max to total and its progress to current, both cast
                // from long to int, so sizes past Integer.MAX_VALUE wrap; the text shows a
                // whole-number percentage.
                Log.d("JAVA", "onLoading: ");
                // 当前进度和文件总大小
                youcifangsProgressBtn.setMax((int) total);
                youcifangsProgressBtn.setProgress((int) current);
                qyProgressNumber.setText(numberFormat(current, total, 0) + "%");
            }

            @Override
            public void onSuccess(File result) {
                Log.d("JAVA", "onSuccess: ");
                downloaded = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("JAVA", "onError: " + ex);
                Toast.makeText(mActivity, "下载失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.d("JAVA", "onCancelled: ");
            }

            @Override
            public void onFinished() {
                //下载成功结束后启动安装界面
                Log.d("JAVA", "onFinished: ");
                if (!downloaded) {
                    return;
                }

                // Rebuilds the path with the same formula as the save path; changing one without
                // the other would point the installer at a file that does not exist.
                String filePath = getContext().getExternalFilesDir(null).getAbsolutePath() +
                        url.substring(url.lastIndexOf("/"));
                Uri uri = Uri.fromFile(new File(filePath));

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                mActivity.startActivity(installIntent);
            }
        });
    }

    /**
     * 计算百分比，设置精确到小数点后几位
     *
     * @param scale 小数位数
     */
    public static String numberFormat(long current, long total, int scale) {
        // Divides in float, multiplies by 100 and formats with at most scale fraction digits in
        // the default locale. For example, 512 of 2048 with scale 0 gives 25.0 and so "25", and 1
        // of 3 with scale 1 gives "33.3". A total of 0 yields NaN or Infinity rather than an
        // exception.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(scale);
        return nf.format(current / (float) total * 100);

    }
}
