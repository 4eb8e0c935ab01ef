/*
 * Looks up a payment order's status by one of two serials. createByCashSerial uses action 304 and
 * the key CashOrderSerial, and createByCooperatorSerial uses action 305 and the key
 * CooperatorOrderSerial; both also send AccessToken. The reply is checked field by field into an
 * OrderQueryResult, and the first missing or malformed required field stops parsing with its name
 * in result.first.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryRequest extends BaseRequest<OrderQueryResult> {

	/**
	 * fieldName picks the request key and fieldValue its value; only the factories set them.
	 */
	private String fieldName;
	private String fieldValue;
	private String accessToken;

	private OrderQueryRequest(Context context, String url, RequestParams globalParams) {
		super(context, url, globalParams);
	}

	public static OrderQueryRequest createByCashSerial(Context context, String accessToken, String orderSerial) {
		OrderQueryRequest r = new OrderQueryRequest(context, ApiConfig.payUrl, RequestParams.create());
		r.setEncryptType(4);
		r.setActID((short)304);
		r.fieldName = "CashOrderSerial";
		r.fieldValue = orderSerial;
		r.accessToken = accessToken;
		return r;
	}

	public static OrderQueryRequest createByCooperatorSerial(Context context, String accessToken, String orderSerial) {
		OrderQueryRequest r = new OrderQueryRequest(context, ApiConfig.payUrl, RequestParams.create());
		r.setEncryptType(4);
		r.setActID((short)305);
		r.fieldName = "CooperatorOrderSerial";
		r.fieldValue = orderSerial;
		r.accessToken = accessToken;
		return r;	
	}

	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, OrderQueryResult> result,
			JSONObject body) {
		// A non-zero result code returns true with result untouched.
		if (resultCode != 0) {
			return true;
		}

		OrderQueryResult data = new OrderQueryResult();

		// CashOrderSerial, CooperatorOrderSerial, OrderMoney, OrderStatus and StatusMsg are all
		// required and checked in that order; ActivityInfo is optional.
		String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentErrorDesc("CashOrderSerial");
			return false;
		}

		data.setOrderSerial(cashOrderSerial);

		String cooperatorOrderSerial = JsonFields.getString(body, "CooperatorOrderSerial");
		if (TextUtils.isEmpty(cooperatorOrderSerial)) {
			result.first = getAbsentErrorDesc("CooperatorOrderSerial");
			return false;
		}

		data.setCooperatorOrderSerial(cooperatorOrderSerial);

		String orderMoney = JsonFields.getString(body, "OrderMoney");
		if (TextUtils.isEmpty(orderMoney)) {
			result.first = getAbsentErrorDesc("OrderMoney");
			return false;
		} else {
			orderMoney = orderMoney.trim();
		}

		try {
			// Converts to hundredths exactly and truncates toward zero: "12.5" gives 1250 and
			// "12.345" gives 1234.
			data.setAmount(new BigDecimal(orderMoney).movePointRight(2).longValue());
		} catch (Exception e) {
			// A value BigDecimal cannot parse, such as "12,5", is reported as a format error, not
			// as an absent field.
			result.first = getFormatErrorDesc("OrderMoney");
			return false;
		}

		String orderStatus = JsonFields.getString(body, "OrderStatus");
		if (TextUtils.isEmpty(orderStatus)) {
			result.first = getAbsentErrorDesc("OrderStatus");
			return false;
		}

		try {
			// The trimmed status must parse and equal STATUS_SUBMIT, STATUS_SUCCESS or
			// STATUS_FAIL. Any other number, or a value that does not parse, gives a format error
			// on OrderStatus.
			int orderStatusValue = Integer.parseInt(orderStatus.trim());
			if ((orderStatusValue != OrderQueryResult.STATUS_SUBMIT) && (orderStatusValue != OrderQueryResult.STATUS_SUCCESS)
					&& (orderStatusValue != OrderQueryResult.STATUS_FAIL)) {
				result.first = getFormatErrorDesc("OrderStatus");
				return false;
			}
			data.setStatus(orderStatusValue);
		} catch (Exception e) {
			result.first = getFormatErrorDesc("OrderStatus");
			return false;
		}

		String statusMsg = JsonFields.getString(body, "StatusMsg");
		if (TextUtils.isEmpty(statusMsg)) {
			result.first = getAbsentErrorDesc("StatusMsg");
			return false;
		}

		data.setStatusMessage(statusMsg);

		String activityInfo = JsonFields.getString(body, "ActivityInfo");
		// An empty ActivityInfo means setActivityInfo is never called.
		if (!TextUtils.isEmpty(activityInfo)) {
			data.setActivityInfo(activityInfo);
		}

		result.second = data;

		return true;
	}

	/**
	 * Sends the serial under the factory's key; for createByCashSerial the body is CashOrderSerial
	 * plus AccessToken.
	 */
	@Override
	protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
		JSONObject body = new JSONObject();
		body.put(fieldName, fieldValue);
		body.put("AccessToken", accessToken);
		return body;
	}

	/**
	 * Reads ApiConfig.payUrl again at send time and falls back to the base URL when it is empty.
	 */
	@Override
	protected String updateURL() {
		return !TextUtils.isEmpty(ApiConfig.payUrl) ? ApiConfig.payUrl : super.updateURL();
	}

}
