package com.torsatro.qcfx.sdk.h5;

/**
 * The methods the cashier page calls on the payment window's JS bridge.
 */
public interface PayJsInterface {

    String getToken();

    String getExtInfo();

    String getOrderParams();

    void onPaymentResult(String result);

    String getOfficialOrderInfo();

    void evokePayment(int type, String url);

    void closeOfficialPayWindow();
}
