/*
 * Requests one page of order records under action 302 and turns the reply into a
 * BaiduBeanOrderPage. It follows the same flow as the consume-order list request but sends page
 * size and index as strings and reads a different record shape. A numeric OrderType plus
 * OrderSerial, Amount, StartDateTime and Channel are required, while OrderMoney and ItemName are
 * read without checks. A missing required field in any entry fails the whole page.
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

public class OrderListRequest extends BaseRequest<BaiduBeanOrderPage> {

    private static final short actId = 302;

    private String accessToken;
    private String orderType;
    private String orderTime;
    /**
     * Kept as strings and sent as JSON strings, unlike the int paging values of
     * ConsumeOrderListRequest.
     */
    private String pageSize;
    private String pageIndex;

    public static OrderListRequest create(Context appContext, String accessToken, String orderType, String orderTime,
                                          String pageSize, String pageIndex) {
        OrderListRequest request = new OrderListRequest(appContext, ApiConfig.payServerUrl, RequestParams.create());
        request.setEncryptType(4);
        request.setActID(actId);
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;
        return request;
    }

    protected OrderListRequest(Context context, String baseURL, RequestParams params) {
        super(context, baseURL, params);
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        // Fields the caller left null drop out of the body, since org.json put with a null value
        // removes the key.
        JSONObject json = new JSONObject();
        {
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
                                  Pair<String, BaiduBeanOrderPage> response, JSONObject body) {
        // A non-zero status returns at once and leaves response.second unset.
        if (status != 0) {
            return true;
        }

        Number totalPage = JsonFields.getNumber(body, "TotalPage");
        if (totalPage == null) {
            response.first = getAbsentErrorDesc("TotalPage");
            return false;
        }

        JSONArray orderList = JsonFields.getJSONArray(body, "OrderList");
        if (orderList == null) {
            response.first = getAbsentErrorDesc("OrderList");
            return false;
        }

        List<BaiduBeanOrder> orders = new ArrayList<BaiduBeanOrder>();
        // An empty array yields an empty page that still carries TotalPage.
        if (orderList.length() > 0) {
            try {
                for (int i = 0; i < orderList.length(); ++i) {
                    // An entry that is not an object throws JSONException, which is reported as a
                    // format error on OrderList.
                    JSONObject orderJson = orderList.getJSONObject(i);
                    // parse OrderType
                    Number orderType = JsonFields.getNumber(orderJson, "OrderType");
                    // OrderType is read as a number rather than a string; if none is returned, the
                    // page fails with an absent-error description.
                    if (orderType == null) {
                        response.first = getAbsentErrorDesc("OrderType");
                        return false;
                    }

                    // parse OrderSerial
                    String orderSerial = JsonFields.getString(orderJson, "OrderSerial");
                    if (TextUtils.isEmpty(orderSerial)) {
                        response.first = getAbsentErrorDesc("OrderSerial");
                        return false;
                    }

                    // parse Amount
                    String amount = JsonFields.getString(orderJson, "Amount");
                    if (TextUtils.isEmpty(amount)) {
                        response.first = getAbsentErrorDesc("Amount");
                        return false;
                    }

                    // parse StartDateTime
                    String orderTime = JsonFields.getString(orderJson, "StartDateTime");
                    // This local orderTime holds the record's StartDateTime and hides the request
                    // field of the same name inside the loop.
                    if (TextUtils.isEmpty(orderTime)) {
                        response.first = getAbsentErrorDesc("StartDateTime");
                        return false;
                    }

                    // parse ChannelName
                    String channelName = JsonFields.getString(orderJson, "Channel");
                    // The server key is Channel, and its value is stored as channelName.
                    if (TextUtils.isEmpty(channelName)) {
                        response.first = getAbsentErrorDesc("Channel");
                        return false;
                    }

                    // parse purchasedMoney
                    String purchasedMoney = JsonFields.getString(orderJson, "OrderMoney");

                    // parse ItemName
                    String itemName = JsonFields.getString(orderJson, "ItemName");

                    // OrderMoney and ItemName are passed without checks, so an order can carry
                    // whatever JsonFields.getString returned for an absent key. intValue drops any
                    // fraction of OrderType.
                    BaiduBeanOrder order = new BaiduBeanOrder(orderType.intValue(),
                                                              orderSerial, amount, orderTime,
                                                              channelName, purchasedMoney,
                                                              itemName);
                    orders.add(order);
                }
            } catch (JSONException e) {
                response.first = getFormatErrorDesc("OrderList");
                return false;
            }
        }
        // intValue truncates a fractional TotalPage; for example, 2.9 becomes 2.
        response.second = new BaiduBeanOrderPage(orders, totalPage.intValue());
        return true;
    }

    @Override
    protected String updateURL() {
        // Uses ApiConfig.payServerUrl as read at this call when it is non-empty; otherwise it uses
        // the base URL.
        return (!TextUtils.isEmpty(ApiConfig.payServerUrl) ? ApiConfig.payServerUrl : super.updateURL());
    }

}
