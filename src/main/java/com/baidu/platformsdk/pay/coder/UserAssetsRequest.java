/*
 * Asks the pay server for the user's balance and voucher count, sending only the access token, and
 * parses the answer into a UserAssetsResult. create is the only way to build it.
 * BaseRequest.execute then calls onPrepareRequestBody, posts to updateURL and passes the answer
 * body to onParseBody. A non-zero server code comes back with no result, and a missing or
 * unparsable AccountMoney comes back as ERROR_FORMAT.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.model.AmountConverter;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the user's balance and voucher count (act 372).
 */
public class UserAssetsRequest extends BaseRequest<UserAssetsResult> {

    private String accessToken;

    private UserAssetsRequest(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public static UserAssetsRequest create(Context context, String accessToken) {
        // ApiConfig.payUrl is read here for baseUrl and again in updateURL at send time, so a URL
        // set after create is still used.
        UserAssetsRequest r = new UserAssetsRequest(context, ApiConfig.payUrl, RequestParams.create());
        r.setActID((short) 372);
        r.setEncryptType(4);
        r.accessToken = accessToken;
        return r;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("AccessToken", accessToken);
        return body;
    }

    @Override
    protected boolean onParseBody(RequestParams params, int status, Pair<String, UserAssetsResult> result,
                                  JSONObject body) {
        // Non-zero codes pass through with no result, so the server's code and ResultMsg reach the
        // callback.
        if (status != 0) {
            return true;
        }
        String money = JsonFields.getString(body, "AccountMoney");
        if (TextUtils.isEmpty(money)) {
            result.first = getAbsentErrorDesc("AccountMoney");
            return false;
        }
        // Any Number is accepted; intValue later truncates a fractional count, so 2.7 would become
        // 2.
        Number count = JsonFields.getNumber(body, "VoucherCount");
        UserAssetsResult assets = new UserAssetsResult();
        try {
            // Trimmed, parsed as yuan and rounded to fen: " 12.34 " gives 1234.
            assets.setAccountMoney(AmountConverter.toCents(Double.parseDouble(money.trim())));
        } catch (NumberFormatException e) {
            // Returning false leaves BaseRequest's status at ERROR_FORMAT, and this description
            // becomes the message.
            result.first = getFormatErrorDesc("AccountMoney");
            return false;
        }
        // A missing VoucherCount means none.
        assets.setVoucherCount(count == null ? 0 : count.intValue());
        result.second = assets;
        return true;
    }

    @Override
    protected String updateURL() {
        // A non-empty payUrl at send time wins; otherwise the address falls back to the one
        // captured in create.
        return !TextUtils.isEmpty(ApiConfig.payUrl) ? ApiConfig.payUrl : super.updateURL();
    }
}
