/*
 * A checked exception that carries only a message string.
 */
package com.sboran.game.sdk;

/**
 * 回调侦听器为空
 */
public class SDKCallbackListenerNullException extends Exception {

    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}
