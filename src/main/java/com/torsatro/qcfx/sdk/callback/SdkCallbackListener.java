package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;

/**
 * What the framework reports to the game side (given to GameSdkFrameEntrance.sdkInit).
 */
public interface SdkCallbackListener extends ChannelCallBackListener {

    void onReportRoleInfoResult(boolean success, String msg);
}
