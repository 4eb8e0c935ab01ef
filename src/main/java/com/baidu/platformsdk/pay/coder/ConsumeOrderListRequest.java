/*
 * Requests one page of consume orders under action 303 and turns the reply into a
 * ConsumeOrderPage. The factory stores the token, filters and paging values, and
 * onPrepareRequestBody copies them into the JSON body, with page size and index sent as numbers.
 * On status 0 the parser requires TotalPage and OrderList, then builds one ConsumeOrder per array
 * entry. Any entry missing a required field fails the whole page with that field's absent-error
 * description, and no partial list is returned.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOrderListRequest extends BaseRequest<ConsumeOrderPage> {

	
	private static final short actId = 303;
	
	private String accessToken;
	private String orderType;
	private String orderTime;
	private int pageSize;
	private int pageIndex;
	
	/**
	 * pageSize and pageIndex go into the body unchecked, so zero or negative values reach the
	 * server as given.
	 */
	public static ConsumeOrderListRequest create(Context appContext, String accessToken, String orderType,
			String orderTime, int pageSize, int pageIndex) {
		ConsumeOrderListRequest request = new ConsumeOrderListRequest(appContext, ApiConfig.payServerUrl,
				RequestParams.create());
		request.setEncryptType(4);
		request.setActID(actId);
		request.accessToken = accessToken;
		request.orderType = orderType;
		request.orderTime = orderTime;
		request.pageSize = pageSize;
		request.pageIndex = pageIndex;
		return request;
	}
	
	protected ConsumeOrderListRequest(Context context, String baseURL,
			RequestParams params) {
		super(context, baseURL, params);
	}

	@Override
	protected JSONObject onPrepareRequestBody(RequestParams params)
			throws JSONException {
		JSONObject json = new JSONObject();
		{
			// With org.json put, a null token or filter removes the key instead of sending null.
			json.put("AccessToken", accessToken);
			json.put("OrderType", orderType);
			json.put("OrderTime", orderTime);
			json.put("PageSize", pageSize);
			json.put("PageIndex", pageIndex);
		}
		return json;
	}

	@Override
	protected boolean onParseBody(RequestParams requestParams, int status,
			Pair<String, ConsumeOrderPage> response, JSONObject body) {
		// A non-zero status returns at once and leaves response.second unset.
		if (status != 0) {
			return true;
		}

		final Number totalPage = JsonFields.getNumber(body, "TotalPage");
		if (totalPage == null) {
			response.first = getAbsentErrorDesc("TotalPage");
			return false;
		}

		final JSONArray orderList = JsonFields.getJSONArray(body, "OrderList");
		if (orderList == null) {
			response.first = getAbsentErrorDesc("OrderList");
			return false;
		}

		List<ConsumeOrder> orders = new ArrayList<ConsumeOrder>();
		// An empty OrderList still succeeds, with an empty list and the reported TotalPage.
		if (orderList.length() > 0) {
			try {
				for (int i = 0; i < orderList.length(); ++i) {
					// Throws JSONException when an entry is not an object; the catch below reports
					// this as a format error on OrderList.
					JSONObject orderJson = orderList.getJSONObject(i);
					// parse AppName
					String appName = JsonFields.getString(orderJson, "AppName");
					// Each required field must be non-empty. The first missing one, in the order
					// checked here, names the error.
					if (TextUtils.isEmpty(appName)) {
						response.first = getAbsentErrorDesc("AppName");
						return false;
					}

					// parse OrderType
					String orderType = JsonFields.getString(orderJson, "OrderType");
					if (TextUtils.isEmpty(orderType)) {
						response.first = getAbsentErrorDesc("OrderType");
						return false;
					}
					
					// parse CashOrderSerial
					String cashOrderSerial = JsonFields.getString(orderJson, "CashOrderSerial");
					if (TextUtils.isEmpty(cashOrderSerial)) {
						response.first = getAbsentErrorDesc("CashOrderSerial");
						return false;
					}

					// parse ItemName
					String itemName = JsonFields.getString(orderJson, "ItemName");
					if (TextUtils.isEmpty(itemName)) {
						response.first = getAbsentErrorDesc("ItemName");
						return false;
					}

					// parse Amount
					String amount = JsonFields.getString(orderJson, "Amount");
					if (TextUtils.isEmpty(amount)) {
						response.first = getAbsentErrorDesc("Amount");
						return false;
					}

					// parse StartDateTime
					String startDateTime = JsonFields.getString(orderJson, "StartDateTime");
					if (TextUtils.isEmpty(startDateTime)) {
						response.first = getAbsentErrorDesc("StartDateTime");
						return false;
					}

					// parse OrderStatus
					String orderStatus = JsonFields.getString(orderJson, "OrderStatus");
					if (TextUtils.isEmpty(orderStatus)) {
						response.first = getAbsentErrorDesc("OrderStatus");
						return false;
					}

					// parse StateMsg
					String stateMsg = JsonFields.getString(orderJson, "StateMsg");
					if (TextUtils.isEmpty(stateMsg)) {
						response.first = getAbsentErrorDesc("StateMsg");
						return false;
					}

					// parse PayName
					String payName = JsonFields.getString(orderJson, "PayName");
					if (TextUtils.isEmpty(payName)) {
						response.first = getAbsentErrorDesc("PayName");
						return false;
					}

					// parse VoucherOutMoney
					String voucherOutMoney = JsonFields.getString(orderJson, "VoucherOutMoney");

					// VoucherOutMoney is the only field read without a check, so the order is
					// built with whatever JsonFields.getString returned for it.
					ConsumeOrder order = new ConsumeOrder(appName, orderType,
							cashOrderSerial, itemName, amount, startDateTime,
							orderStatus, stateMsg, payName, voucherOutMoney);
					orders.add(order);
				}
			} catch (JSONException e) {
				response.first = getFormatErrorDesc("OrderList");
				return false;
			}
		}
		// intValue truncates a fractional TotalPage; for example, 3.7 becomes 3.
		response.second = new ConsumeOrderPage(orders, totalPage.intValue());
		return true;
	}
	
	@Override
	protected String updateURL() {
		// Uses ApiConfig.payServerUrl as read at this call when it is non-empty, so a URL change
		// after create still applies; otherwise it falls back to the base URL.
		return (! TextUtils.isEmpty(ApiConfig.payServerUrl) ? ApiConfig.payServerUrl : super.updateURL());
	}
}
