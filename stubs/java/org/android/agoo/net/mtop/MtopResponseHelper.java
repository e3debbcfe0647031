/*
 * STAND-IN for Agoo's MTOP response parser (the vendor SDK is not served): {"ret":["CODE::msg"],
 * "data":{...}} becomes a Result, successful when the code is SUCCESS.
 */
package org.android.agoo.net.mtop;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopResponseHelper {
    public static Result parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        String ret = json.getJSONArray("ret").getString(0);
        Result result = new Result();
        result.errorCode = ret.contains("::") ? ret.substring(0, ret.indexOf("::")) : ret;
        result.success = "SUCCESS".equals(result.errorCode);
        result.data = json.optString("data", null);
        return result;
    }
}
