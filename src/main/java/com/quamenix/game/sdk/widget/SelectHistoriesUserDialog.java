/*
 * Lists saved login accounts in a dialog. When one is tapped, its stored password is decoded with
 * the device id, and the account and password are posted to the caller's Handler before the dialog
 * closes. The rows shown and the list indexed on tap are the same mHistories, so positions line
 * up.
 */
package com.quamenix.game.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sboran.game.common.code.impl.MD5Decode;
import com.sboran.game.common.util.UtilResources;
import com.quamenix.game.sdk.data.bean.LoginHistory;
import com.quamenix.game.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账号选择框：选中一项后把账号和解密后的密码（Bundle 的 "account"、"password"）发给 Handler，然后关闭
 */
public class SelectHistoriesUserDialog extends SdkDialog {

    private final Activity mActivity;
    private final Handler mHandler;
    private final List<LoginHistory> mHistories;

    public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> histories) {
        super(activity, UtilResources.getStyleId("quamenix_dialog_login"));
        mActivity = activity;
        mHandler = handler;
        // A null list becomes an empty one, so the dialog shows no rows instead of failing.
        mHistories = histories != null ? histories : new ArrayList<LoginHistory>();
        initViews();
    }

    private void initViews() {
        View view = View.inflate(mActivity, UtilResources.getLayoutId("youcifangs_select_histories"), null);
        setContentView(view);
        ListView listView = (ListView) view.findViewById(UtilResources.getId("youcifangs_histories_list"));
        List<String> accounts = new ArrayList<>();
        for (LoginHistory history : mHistories) {
            accounts.add(history.getAccount());
        }
        // Rows show only the account text, in list order.
        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes mHistories directly because the adapter was built from it in
                // the same order.
                selectHistory(mHistories.get(position));
            }
        });
    }

    private void selectHistory(LoginHistory history) {
        Bundle bundle = new Bundle();
        bundle.putString("account", history.getAccount());
        // Decodes with the same device-id key the login flow uses when saving history.
        bundle.putString("password", new MD5Decode().authcodeDecode(history.getPassword(), Utils.getInstance().getDeviceId(mActivity)));
        // The receiver reads account and password from the message's data Bundle.
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // Dismisses right after sending; the Handler handles the message later on its own looper.
        dismiss();
    }
}
