/*
 * Holds a payment outcome (SUCCESS, FAILED or CANCEL) and a message that defaults to the empty
 * string.
 */
package com.torsatro.qcfx.common.result;

/**
 * A payment's outcome.
 */
public class PayResult {

    public enum Type {
        SUCCESS, FAILED, CANCEL
    }

    private final Type type;
    private final String msg;

    public PayResult(Type type) {
        this(type, "");
    }

    public PayResult(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public Type getType() {
        return type;
    }
}
