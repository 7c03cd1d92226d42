package com.torsatro.qcfx.sdk.data.entity;

/**
 * The cashier page's payment result: status "2" paid, "3" failed, anything else cancelled.
 */
public class PayResultEntity {

    private String status;

    public String getStatus() {
        return status;
    }
}
