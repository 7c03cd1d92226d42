// Stand-in for the proxy host program (com.dcproxy): the answer handler of the host's HTTP helper (DcHttp).
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All methods run on the main looper. status 1: onSuccess with the answer's "data" (object or
 * array; the whole answer when it has no data); other status: onFail with the whole answer; no
 * usable answer: onMessage with the error text. onComplete always comes last.
 * (No member named login: the plug-in calls its own login() unqualified inside a subclass.)
 */
public abstract class BaseJsonResponse {

    public abstract void onSuccess(JSONObject jsonObject);

    public abstract void onSuccess(JSONArray jsonArray);

    public abstract void onFail(JSONObject jsonObject);

    public abstract void onMessage(String info);

    public abstract void onComplete();
}
