package com.quamenix.game.sdk;

import static com.quamenix.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quamenix.game.sdk.data.InitDataContainer;
import com.quamenix.standin.StandInServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initPostsSignedParamsAndReports101() throws Exception {
        Activity game = gameActivity();
        Calls calls = init(game);
        assertEquals(List.of("101 游戏SDK初始化成功"), calls.list);
        assertTrue(InitDataContainer.getInstance().isInitSuc());
        assertEquals(APPID, server.lastParams("/init").get("appid"));
        assertEquals(1, YCFSdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus());
    }
}
