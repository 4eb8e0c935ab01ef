/*
 * Requests payment parameters for an order and returns a PayParameter holding the cash order
 * serial and parameter string. When either ApiConfig IP flag is on, create picks act id 403 and
 * the body gains the client IP. Otherwise it uses act id 352 with the plain PayRequest body. The
 * same two flags decide both choices at different times, so they should keep their values between
 * create and the building of the body.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParamRequest extends PayRequest<PayParameter> {

    private PayParamRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
        super(context, channel,orderInfo);
    }

    public static PayParamRequest create(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
    	PayParamRequest payParamRequest = new PayParamRequest(context, channel,orderInfo);
        // For example, ipReportEnabled false and ipReportRequired true gives act 403, while both
        // false gives 352.
        if(ApiConfig.ipReportEnabled || ApiConfig.ipReportRequired){
        	payParamRequest.setActID((short) 403);
        }else{
        	payParamRequest.setActID((short) 352);
        }

        payParamRequest.setEncryptType(4);
        payParamRequest.setStatType(4);
        return payParamRequest;
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject jsonObject = super.onPrepareRequestBody(params);
        
        // 上报客户端IP
        if(ApiConfig.ipReportEnabled || ApiConfig.ipReportRequired){	
        	// The IP is sent as stored in ClientInfo. If it is null, JSONObject.put drops the IP
        	// key.
        	jsonObject.put("IP",com.baidu.platformsdk.account.info.ClientInfo.ip);
        }
        
        return jsonObject;
    }

    @Override
    protected boolean onParseBody(RequestParams req, int stateCode, Pair<String, PayParameter> result, JSONObject jsonObject) {
        // Non-zero state codes pass through as success with result.second unset.
        if (stateCode != 0) {
            return true;
        }

        // Both fields are required, and the first empty one fails the parse with an absent-field
        // message.
        String cashOrder = JsonFields.getString(jsonObject, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrder)) {
            result.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        }

        String parameter = JsonFields.getString(jsonObject, "Parameter");
        if (TextUtils.isEmpty(parameter)) {
            result.first = getAbsentErrorDesc("Parameter");
            return false;
        }

        // Created only after both fields are confirmed non-empty.
        PayParameter payParameter = new PayParameter();
        payParameter.setCashOrderSerial(cashOrder);
        payParameter.setParameter(parameter);

        result.second = payParameter;

        return true;
    }

}
