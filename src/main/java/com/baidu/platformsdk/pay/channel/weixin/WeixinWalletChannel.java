/*
 * Pays through the WeChat wallet plugin. startPay makes a PayMoneyView and takes either a fixed
 * amount or the user's choice from it. requestWeixinOrder then asks the server for a cash order,
 * sending the versions reported by BDPWXPaySDK. The reply, kept in weixinOrder, decides the next
 * step: pay, prompt to install or update the plugin, show a message, or report failure.
 * performWeixinPay then either launches a cloud payment page or calls BDPWXPaySDK.pay, and reports
 * the outcome through onPayResult with the order serial, or an empty string when there is no
 * order.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.operationsdk.BDGameSDK;
import com.baidu.platformsdk.RequestCallback;
import com.baidu.platformsdk.analytics.ActionTag;
import com.baidu.platformsdk.analytics.EventReporter;
import com.baidu.platformsdk.analytics.ResultTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.passport.PayRequests;
import com.baidu.platformsdk.pay.channel.base.BaseChannel;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.model.PayUtils;
import com.baidu.platformsdk.pay.result.PayResultType;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.utils.StatHelper;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.BDPWXPayVersion;
import com.baidu.platformsdk.wxpay.IPayCallback;

import java.util.Hashtable;

public class WeixinWalletChannel extends BaseChannel {
  private static final String CHANNEL_NAME = "WeixinWallet";

  private PayMoneyView cashier;
  private CashOrder weixinOrder;

  public WeixinWalletChannel() {
    super(CHANNEL_NAME);
  }

  @Override
  public void startPay() {
    startPayFlow();
  }

  /******************************** the pay flow of different pay models **************************************/
  private void startPayFlow() {
    StatHelper.getInstance(frame.getActivity()).onEvent("pay_wechat");
    // Created on both paths because the request code uses it for loading, its Context and its
    // Activity even when no amount is chosen.
    cashier = new PayMoneyView(frame);
    if (orderInfo.isFixedAmount()) {
      Logger.debug(WeixinWalletChannel.class.getSimpleName(), "fix pay");
      payFixedFlow();
    } else {
      Logger.debug(WeixinWalletChannel.class.getSimpleName(), "nofix pay");
      payWithMoneySelect();
    }
  }

  private void payFixedFlow() {
    prepareFixedPay();
    requestWeixinOrder();
  }

  private void payWithMoneySelect() {
    showPayMoneySelectView();
  }

  private void requestWeixinOrder() {
    cashier.showLoading();
    PayUtils.logOrder(getClass(), orderInfo);

    // The plugin versions are read once and captured as final, so the reply handler can tell an
    // installed but old plugin from a missing one.
    final BDPWXPayVersion weixinPluginVersion = BDPWXPaySDK.getBDPWXPayVersion(cashier.getContext());
    if (!PayRequests.submitCashOrder(
        cashier.getContext(),
        channelSpec,
        mergePayment,
        callbackInfo,
        actionInfo,
        orderInfo,
        weixinPluginVersion.getWeiXinPlugInSDKVersion() + "",
        weixinPluginVersion.getWeiXinPlugInVersion() + "",
        weixinPluginVersion.getWeiXinVersion() + "",
        new RequestCallback() {
          @Override
          public void onCallback(int code, String msg, Object content) {
            CashOrder order = (CashOrder) content;
            onCallback(code, msg, order);
          }

          private void onCallback(int code, String msg, final CashOrder order) {
            Logger.debug(WeixinWalletChannel.class.getSimpleName(), "requestOrder .. onCallback resultCode:" + code);
            cashier.hideLoading();
            // The order is stored before the code is checked, so an error reply such as 386101
            // still leaves its upgrade URL and version for downloadWeixinPlugin.
            weixinOrder = order;
            if (code == 0) {
              performWeixinPay();
            } else if (code == 386101) {
              final Context context = cashier.getContext();

              String dialogContent;
              String btnB;
              if (weixinPluginVersion.getWeiXinPlugInVersion() > 0) {
                dialogContent = ResUtils.getString(context, "bdp_paycenter_weixin_app_need_update");
                btnB = ResUtils.getString(context, "bdp_paycenter_weixin_app_update");
              } else {
                dialogContent = ResUtils.getString(context, "bdp_paycenter_weixin_app_not_installed");
                btnB = ResUtils.getString(context, "bdp_paycenter_weixin_app_install");
              }

              final ConfirmDialog dialog = new ConfirmDialog(cashier.getActivity());
              StatHelper.getInstance(frame.getActivity()).onEvent("pay_wechat_install");
              dialog.setButtonA(ResUtils.getString(context, "bdp_paycenter_weixin_pay_by_others"),
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.dismiss();
                          // Going back is done only for orders without a fixed amount, where
                          // showPayMoneySelectView put the money view on the frame.
                          if(!orderInfo.isFixedAmount()) {
                            cashier.showPrevious(null);
                          }
                          StatHelper.getInstance(frame.getActivity()).onEvent("pay_wechat_install_cancel");
                        }
                      }, ConfirmDialog.ButtonType.notSuggestion)
                  .setButtonB(btnB,
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.dismiss();
                          downloadWeixinPlugin();
                          StatHelper.getInstance(frame.getActivity()).onEvent("pay_wechat_install_begin");
                        }
                      });
              dialog.setContent(dialogContent);
              dialog.show();
              TagRecorder.onTag(cashier.getContext(),ResultTag.of(214).setSuccess(false));
            } else if (code == 386102) {
              ToastUtils.show(cashier.getContext(), msg);
              if(!orderInfo.isFixedAmount()) {
                cashier.showPrevious(null);
              }
              TagRecorder.onTag(cashier.getContext(),ResultTag.of(214).setSuccess(false));
            } else if (PayErrorCodes.isPayFailure(code)) {
              onPayResult(PayResultType.fail, msg, weixinOrder == null ? "" : weixinOrder.getOrderSerial());
            } else {
              PayUtils.showServerError(cashier.getContext());
              TagRecorder.onTag(cashier.getContext(),ResultTag.of(214).setSuccess(false));
            }
          }
        })) {
      // A false return means the request did not go out; tag 213 is recorded only when it did.
      cashier.hideLoading();
      PayUtils.showNetworkError(cashier.getContext());
    }else {
      TagRecorder.onTag(cashier.getContext(),ResultTag.of(213).setSuccess(true));
    }
  }

  private void downloadWeixinPlugin() {
    Logger.debug(WeixinWalletChannel.class.getSimpleName(), "downloadPlugin .");
    // With no order or no upgrade URL there is nothing to download, so the payment ends as failed
    // with no message.
    if (weixinOrder == null || TextUtils.isEmpty(weixinOrder.getUpgradeUrl())) {
      onPayResult(PayResultType.fail, null, weixinOrder == null ? "" : weixinOrder.getOrderSerial());
      return;
    }
    TagRecorder.onTag(cashier.getContext(), ActionTag.of(79));
    cashier.loadStatusShow(null);
    BDPWXPaySDK.updateApp(
        cashier.getContext(),
        weixinOrder.getUpgradeVersion(),
        weixinOrder.getUpgradeUrl(),
        new IPayCallback(){
      @Override
      public void onCallback(int code, String msg) {
        // The update callback only hides the loading status, whatever code it gets; payment is not
        // resumed from here.
        cashier.loadStatusHide();
      }
    });
  }

  /******************************* Bdp Weixin pay api request and handle pay result **************************************/

  protected void performWeixinPay() {
    Logger.debug(WeixinWalletChannel.class.getSimpleName(), "performPay .");

    // An order without a pay parameter cannot be handed to the plugin or to the cloud page, so it
    // ends as failed.
    if (weixinOrder == null || TextUtils.isEmpty(weixinOrder.getParameter())) {
      onPayResult(
          PayResultType.fail,
          null,
          weixinOrder == null ? "" : weixinOrder.getOrderSerial());
      return;
    }

    // In cloud game or cloud play mode, payment goes through the cloud SDK's page with the serial,
    // amount and parameter instead of the local plugin.
    boolean cloudGame = ApiConfig.cloudGame || ApiConfig.cloudPlay;
    if(cloudGame){
      boolean paySuc = BDGameSDK.getInstance(cashier.getContext()).launchPaymentPage(
      		weixinOrder.getOrderSerial(),
      		orderInfo.getPayMoney(),
      		weixinOrder.getParameter());
      if(paySuc){
        // Status 1 is not among toPayResultType's cases, so a launched page is reported as submit
        // rather than success.
        onPayResult(
          toPayResultType(1),
          "",
          weixinOrder == null ? "" : weixinOrder.getOrderSerial());
      }else {
        onPayResult(
          PayResultType.fail,
          ResUtils.getString(cashier.getContext(),"bdp_paycenter_cloud_game_pay_fail"),
          weixinOrder == null ? "" : weixinOrder.getOrderSerial(),
          0);
      }
      // The cloud event is logged and reported whether or not the page launched, and the return
      // keeps the local plugin from also being called.
      StatHelper.getInstance(cashier.getContext()).onEvent("cloud_pay_wechat");
      Hashtable<String, String> recordTable = new Hashtable<String, String>();
      recordTable.put("actionname", "cloud_pay_wechat");
      EventReporter.report("", recordTable);
      return;
    }
    BDPWXPaySDK.pay(cashier.getActivity(),weixinOrder.getParameter(),new IPayCallback() {
        @Override
        public void onCallback(int code, String msg) {
            // The plugin's code is mapped by toPayResultType: for example, code 3 becomes cancel
            // and an unlisted code such as 1 becomes submit.
            onPayResult(
                toPayResultType(code),
                msg,
                weixinOrder == null ? "" : weixinOrder.getOrderSerial());
        }
    });
  }

  /**
   * 0 is success, 2 is fail, 3 is cancel and any other value is submit. This mapping is separate
   * from TencentWapChannel's, where 0 means fail.
   */
  protected PayResultType toPayResultType(int status) {
    switch (status) {
      case 0:
        return PayResultType.success;
      case 2:
        return PayResultType.fail;
      case 3:
        return PayResultType.cancel;
      default:
        return PayResultType.submit;
    }
  }

  /******************** pay money input view **********************************************/
  private void showPayMoneySelectView() {
    Logger.debug(WeixinWalletChannel.class.getSimpleName(), "showPayMoneySelectView .");
    cashier.setOnPayMoneyListener(new OnPayMoneyListener() {
      @Override
      public void onPayMoney(long payInJiao) {
        TagRecorder.onTag(cashier.getContext(), ActionTag.of(56));
        // Order and pay money both take the chosen amount, and each choice made in the view sends
        // a new order request.
        orderInfo.setOrderMoney(payInJiao);
        orderInfo.setPayMoney(payInJiao);
        Logger.debug(WeixinWalletChannel.class.getSimpleName(), "onPayMoney ." + payInJiao);
        requestWeixinOrder();
      }
    });
    cashier.setAmountConfig(
        channelSpec.getAmountList(),
        channelSpec.getMinAmount(),
        channelSpec.getMaxAmount());
    cashier.setOrderInfo(orderInfo);
    cashier.setStatData(statInfo.getStatData());
    frame.showNext(cashier, null);
  }
}
