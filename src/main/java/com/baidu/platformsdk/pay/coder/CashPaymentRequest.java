/*
 * Places a cash payment order with a null ChannelSpec, action 369 and stat type 0. The request
 * body is PayRequest's body plus the keys MergePayment and CpRate. The reply needs only a
 * CashOrderSerial, which is returned in a CashOrderResult.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPaymentRequest extends PayRequest<CashOrderResult> {

	private CashPaymentRequest(Context context, ChannelSpec<?> channel, OrderInfo order) {
		super(context, channel, order);
	}

	public static CashPaymentRequest create(Context context, OrderInfo order) {
		CashPaymentRequest r = new CashPaymentRequest(context, null, order);
		r.setActID((short)369);
		r.setEncryptType(4);
		r.setStatType(0);
		return r;
	}

	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, CashOrderResult> result,
			JSONObject body) {
		if (resultCode != 0) {
			return true;
		}

		String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentErrorDesc("CashOrderSerial");
			return false;
		}

		CashOrderResult data = new CashOrderResult();
		data.setCashOrderSerial(cashOrderSerial);
		result.second = data;

		return true;
	}

	@Override
	protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
		// The inherited body is built first, so the two puts below add to it and replace any keys
		// with the same names.
		JSONObject body = super.onPrepareRequestBody(params);
		body.put("MergePayment", "");
		body.put("CpRate", "0");
		return body;
	}

}
