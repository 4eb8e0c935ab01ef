/*
 * Holds an order serial and the parameter string, and read fills both from a server answer body
 * and names the first required field that came back empty.
 */
package com.baidu.platformsdk.pay.coder;

import android.text.TextUtils;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

/**
 * An order with the parameter its channel's pay app is started with.
 */
public class PayParameter extends CashOrderResult {

    private String parameter;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Reads CashOrderSerial and Parameter from an answer; returns the first one absent, or null.
     */
    public String read(JSONObject body) {
        // Both setters run before the check, so the fields are overwritten even when read goes on
        // to report a missing field.
        setCashOrderSerial(JsonFields.getString(body, "CashOrderSerial"));
        setParameter(JsonFields.getString(body, "Parameter"));
        // CashOrderSerial is checked first, so if both fields are empty the method returns
        // "CashOrderSerial".
        return TextUtils.isEmpty(getCashOrderSerial()) ? "CashOrderSerial"
                : TextUtils.isEmpty(parameter) ? "Parameter" : null;
    }
}
