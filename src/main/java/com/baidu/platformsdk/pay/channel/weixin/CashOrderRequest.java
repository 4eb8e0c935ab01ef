/*
 * Builds the request that creates a cash order and parses the reply into a CashOrder. The
 * constructor is private, so create is the only way to get one. create sets the action id,
 * encryption type and stat type, and stores three strings that onPrepareRequestBody later adds to
 * the base body.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;

import com.baidu.platformsdk.account.cloud.CloudAccount;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOrderRequest extends PayRequest<CashOrder> {
  private String productInfo;
  private String payExtra;
  private String callbackUrl;

  private CashOrderRequest(Context context, ChannelSpec<?> channel, OrderInfo orderInfo) {
    super(context, channel, orderInfo);
  }

  public static CashOrderRequest create(
      Context context,
      ChannelSpec<?> channel,
      OrderInfo orderInfo,
      String productInfo,
      String payExtra,
      String callbackUrl) {

    CashOrderRequest request = new CashOrderRequest(context, channel, orderInfo);
    // Cloud game or cloud play builds use action id 402; all other builds use 386.
    if(ApiConfig.cloudGame || ApiConfig.cloudPlay){
      request.setActID((short)402);
    }else{
      request.setActID((short)386);
    }
    request.setEncryptType(4);
    request.setStatType(0);
    request.productInfo = productInfo;
    request.payExtra = payExtra;
    request.callbackUrl = callbackUrl;
    return request;
  }

  @Override
  protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
    JSONObject body = super.onPrepareRequestBody(params);
    // Each value has a key of its own. CallbackUrl is this order's, apart from PayRequest's
    // CallbackURL.
    body.put("ProductInfo", productInfo);
    body.put("PayExtra", payExtra);
    body.put("CallbackUrl", callbackUrl);
    // The cloud account's extra info is added only in cloud mode, the same test create uses to
    // choose the action id.
    if(ApiConfig.cloudGame || ApiConfig.cloudPlay) {
      body.put("CloudExtraInfo", CloudAccount.extraInfo);
    }
    return body;
  }

  @Override
  protected boolean onParseBody(RequestParams param, int code, 
      Pair<String, CashOrder> outParam, JSONObject body) {
    // The reply code is not checked here: the body is parsed and true is returned in every case.
    String serial = JsonFields.getString(body, "CashOrderSerial"); 
    String parameters = JsonFields.getString(body, "Parameter"); 
    String upgradeUrl = JsonFields.getString(body, "UpgradeUrl"); 
    Number upgradeVersion = JsonFields.getNumber(body, "UpgradeVersion");

    CashOrder cashOrder = new CashOrder();
    cashOrder.setOrderSerial(serial);
    cashOrder.setParameter(parameters);
    cashOrder.setUpgradeUrl(upgradeUrl);
    // The upgrade version is set only when the field is present, so an absent one leaves
    // CashOrder's default.
    if (upgradeVersion != null) {
      cashOrder.setUpgradeVersion(upgradeVersion.intValue());
    }
    // The parsed order is handed back through outParam.second rather than as a return value.
    outParam.second = cashOrder;
    return true;
  }
}
