/*
 * Requests a cash order whose reply carries a parameter string: the factory sets action 367 and
 * stat type 5, and the request body is inherited from PayRequest. A successful reply must carry
 * CashOrderSerial and Parameter, which are returned in a ParameterOrderResult.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONObject;

public class CashOrderParameterRequest extends PayRequest<ParameterOrderResult> {

	private CashOrderParameterRequest(Context context, ChannelSpec<?> channel, OrderInfo order) {
		super(context, channel, order);
	}

	public static CashOrderParameterRequest create(Context context, ChannelSpec<?> channel, OrderInfo order) {
		CashOrderParameterRequest r = new CashOrderParameterRequest(context, channel, order);
		r.setActID((short)367);
		r.setEncryptType(4);
		r.setStatType(5);
		return r;
	}

	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, ParameterOrderResult> result,
			JSONObject body) {
		// CashOrderSerial is checked before Parameter, so when both are missing only the serial is
		// reported. A non-zero result code skips parsing and returns true.
		if (resultCode != 0) {
			return true;
		}

		String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentErrorDesc("CashOrderSerial");
			return false;
		}

		String parameter = JsonFields.getString(body, "Parameter");
		if (TextUtils.isEmpty(parameter)) {
			result.first = getAbsentErrorDesc("Parameter");
			return false;
		}

		ParameterOrderResult data = new ParameterOrderResult();
		data.setCashOrderSerial(cashOrderSerial);
		data.setParameter(parameter);
		result.second = data;

		return true;
	}

}
