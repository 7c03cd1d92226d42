/*
 * Reports the current game role to /role/report and maps the JSON reply to GAME_ROLE_SUCCESS or
 * GAME_ROLE_FAIL on the caller's listener. getInstance returns a new object on each call; that
 * object holds only the Activity used to build the common fields. The role fields are copied into
 * a map, merged with the common signed parameters by NewFetchSdkUrlParams, and posted through
 * TwitterRestClient.
 */
package com.quamenix.game.sdk.task.liulian;

import android.app.Activity;
import android.util.Log;

import com.sboran.game.common.TwitterRestClient;
import com.sboran.game.common.code.impl.JsonObjectCoder;
import com.sboran.game.sdk.SDKCallBackListener;
import com.quamenix.game.sdk.YCFSDKStatusCode;
import com.quamenix.game.sdk.YCFSdkManager;
import com.quamenix.game.sdk.data.bean.GameRoleInfo;
import com.quamenix.game.sdk.task.NewFetchSdkUrlParams;
import com.quamenix.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.quamenix.game.sdk.util.SdkUrl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息上报 /role/report：成功 231，失败 232
 */
public class UpdateGameRoleTask {

    private final Activity mActivity;

    private UpdateGameRoleTask(Activity activity) {
        mActivity = activity;
    }

    public static UpdateGameRoleTask getInstance(Activity activity) {
        return new UpdateGameRoleTask(activity);
    }

    public void updateGameRole(final SDKCallBackListener listener, GameRoleInfo role) {
        Map<String, String> params = new HashMap<>();
        // Null role strings are sent as "" because fetchParams blanks nulls. Numeric fields go
        // through String.valueOf, so a creation time of 0 is sent as "0".
        params.put("serverId", role.getServerId());
        params.put("serverName", role.getServerName());
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("roleLevel", role.getRoleLevel());
        params.put("roleCTime", String.valueOf(role.getRoleCTime()));
        params.put("balance", String.valueOf(role.getBalance()));
        params.put("roleVip", role.getRoleVip());
        params.put("reincarnation", role.getReincarnation());
        params.put("fightingCapacity", role.getFightingCapacity());
        params.put("partyName", role.getPartyName());
        params.put("uploadType", String.valueOf(role.getUploadType()));
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/role/report"), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {
                        String result = new String(body, StandardCharsets.UTF_8);
                        Log.d(YCFSdkManager.SdkManagerTag, "角色上报JSON结果 -> " + result);
                        Map<String, Object> data = new JsonObjectCoder().decode(result, null);
                        // Success needs HTTP 200 and a status that parses to 1. For example,
                        // {"status":1} succeeds, while {"status":0,"msg":"x"} reports x as a
                        // failure.
                        if (statusCode == 200 && Integer.parseInt(data.get("status").toString()) == 1) {
                            listener.callBack(YCFSDKStatusCode.GAME_ROLE_SUCCESS, "角色上报成功");
                        } else {
                            // On a non-200 reply the server's msg is not used; the text carries
                            // the code instead, for example statusCode=201.
                            listener.callBack(YCFSDKStatusCode.GAME_ROLE_FAIL, statusCode == 200 ? data.get("msg").toString() : "角色上报失败（statusCode=" + statusCode + "）");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // 后台上报，不弹网络提示
                        listener.callBack(YCFSDKStatusCode.GAME_ROLE_FAIL, "角色上报失败 " + (error != null ? error.getMessage() : ""));
                    }
                });
    }
}
