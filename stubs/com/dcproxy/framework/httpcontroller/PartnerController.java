// Stand-in for the proxy host program (com.dcproxy): holds the host's request callback type.
package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

public class PartnerController {

    private PartnerController() {
    }

    /** (No member named SdkPay: the plug-in calls its own SdkPay() unqualified inside an implementation.) */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String error);
    }
}
