/*
 * Requests a cash order that is completed through a jump URL: the factory sets action 355 and stat
 * type 6, and the request body is inherited from PayRequest. A successful reply must carry both
 * CashOrderSerial and JumpURL, which are returned in a JumpOrderResult.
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

public class CashOrderJumpRequest extends PayRequest<JumpOrderResult> {

	private CashOrderJumpRequest(Context context, ChannelSpec<?> channel, OrderInfo order) {
		super(context, channel, order);
	}

	public static CashOrderJumpRequest create(Context context, ChannelSpec<?> channel, OrderInfo order) {
		CashOrderJumpRequest r = new CashOrderJumpRequest(context, channel, order);
		r.setActID((short)355);
		r.setEncryptType(4);
		r.setStatType(6);
		return r;
	}

	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, JumpOrderResult> result,
			JSONObject body) {
		// A non-zero result code returns true with result untouched. A missing serial or URL
		// returns false with that field named in result.first.
		if (resultCode != 0) {
			return true;
		}

		String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentErrorDesc("CashOrderSerial");
			return false;
		}

		String jumpURL = JsonFields.getString(body, "JumpURL");
		if (TextUtils.isEmpty(jumpURL)) {
			result.first = getAbsentErrorDesc("JumpURL");
			return false;
		}

		JumpOrderResult data = new JumpOrderResult();
		data.setCashOrderSerial(cashOrderSerial);
		data.setJumpUrl(jumpURL);
		result.second = data;

		return true;
	}

}
