/*
 * Builds one request type in two forms: an access token, user input, phone and type, or a context
 * string, two inputs and a type. Both forms share one action number and parse the answer down to
 * its Tid string.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

/**
 * Has an SMS code sent; the result is the ticket id (Tid) that goes with it.
 */
public class VerifyCodeCoder extends AccountCoder<Object> {

    public static VerifyCodeCoder newInstance(Context context, String accessToken, String userInput, String phone,
            String type) {
        return new VerifyCodeCoder(context,
                "AccessToken", accessToken, "UserInput", userInput, "Phone", phone, "Type", type);
    }

    /**
     * context2 is a plain string sent under "Context", not the Android Context.
     */
    public static VerifyCodeCoder newTypedInstance(Context context, String context2, String input1, String input2,
            String type) {
        return new VerifyCodeCoder(context, "Context", context2, "Input1", input1, "Input2", input2, "Type", type);
    }

    private VerifyCodeCoder(Context context, Object... body) {
        super(context, 119, body);
    }

    @Override
    protected Object parse(JSONObject body) {
        return JsonFields.getString(body, "Tid");
    }
}
