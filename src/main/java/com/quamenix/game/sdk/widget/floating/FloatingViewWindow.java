/*
 * Shows a small button window on top of one activity and, on tap, a dialog listing the floating
 * menu entries taken from LoginDataContainer; picking an entry starts SDKActivity with that
 * entry's url. The constructor inflates the button, builds its window parameters and an adapter
 * over mTitles, then fills the lists through refItemsData. showFloatingView and hideFloatingView
 * add and remove that one view through the activity's WindowManager, with mShowing keeping the two
 * calls paired. The menu dialog is built on first tap and reused, and it shares the adapter, so a
 * later refItemsData shows up in it.
 */
package com.quamenix.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sboran.game.common.util.UtilDPI;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.activity.SDKActivity;
import com.quamenix.game.sdk.data.LoginDataContainer;
import com.quamenix.game.sdk.widget.SdkDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 悬浮按钮：加在该活动自己的窗口里（TYPE_APPLICATION），点击弹出悬浮菜单（登录返回的 floatingItems），
 * 点击菜单项用 SDKActivity（KEY_POSITION 4）打开其网址
 */
public class FloatingViewWindow {

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private final View mFloatingView;
    /**
     * Kept index-aligned with mTitles: entry i here is the map whose title is row i of the list,
     * which lets the click handler look up the tapped row by position.
     */
    private final List<Map<String, Object>> mItems = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private SdkDialog mMenuDialog;
    private boolean mShowing = false;

    public FloatingViewWindow(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mFloatingView = View.inflate(activity, UtilResources.getLayoutId("youcifangs_floating_button"), null);
        mFloatingView.findViewById(UtilResources.getId("youcifangs_floating_icon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the button's bounds go to the windows behind it.
        mLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // Anchored top-left and moved 100 dp down; at density 2.0 that is 200 px.
        mLayoutParams.y = UtilDPI.getInt(activity, 100);
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, mTitles);
        // Must come after mAdapter is assigned, because refItemsData calls notifyDataSetChanged on
        // it.
        refItemsData();
    }

    /**
     * 按 LoginDataContainer 中的悬浮菜单重建列表
     */
    public void refItemsData() {
        mItems.clear();
        mTitles.clear();
        List<Map<String, Object>> items = LoginDataContainer.getInstance().getFloatingItemList();
        if (items != null) {
            for (Map<String, Object> item : items) {
                mItems.add(item);
                // A map with no title shows as the text "null", since String.valueOf turns a null
                // into that string.
                mTitles.add(String.valueOf(item.get("title")));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void showFloatingView() {
        // Guards against adding the same view twice, which WindowManager rejects, and against
        // adding a view to an activity that is closing.
        if (mShowing || mActivity.isFinishing()) {
            return;
        }
        mWindowManager.addView(mFloatingView, mLayoutParams);
        mShowing = true;
    }

    public void hideFloatingView() {
        // The dialog is dismissed even when the button is already hidden.
        if (mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
        }
        if (!mShowing) {
            return;
        }
        mShowing = false;
        mWindowManager.removeView(mFloatingView);
    }

    private void showMenu() {
        if (mMenuDialog == null) {
            mMenuDialog = new SdkDialog(mActivity, UtilResources.getStyleId("quamenix_dialog_login"));
            View view = View.inflate(mActivity, UtilResources.getLayoutId("youcifangs_floating_menu"), null);
            ListView listView = (ListView) view.findViewById(UtilResources.getId("youcifangs_floating_list"));
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    mMenuDialog.dismiss();
                    // The position indexes mItems directly because refItemsData appends to both
                    // lists in the same order.
                    openItem(mItems.get(position));
                }
            });
            mMenuDialog.setContentView(view);
        }
        mMenuDialog.show();
    }

    private void openItem(Map<String, Object> item) {
        Object url = item.get("url");
        Intent intent = new Intent(mActivity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 4);
        // A missing url is passed as an empty string rather than null.
        intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, url == null ? "" : url.toString());
        mActivity.startActivity(intent);
    }
}
