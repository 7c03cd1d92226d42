// STAND-IN: not the real com.kyzh.sdk2 channel SDK (an outside sign-in and billing service).
// A plain local replacement so the channel adapter (DuoyouImpl) compiles and runs in tests.
package com.kyzh.sdk2.listener;

/** Result of KyzhLib's account log-off and role push. */
public interface GuestLoginListener {

    void success();

    void error(String msg);
}
