/*
 * Runs one payment through a web page. startPay makes a PayMoneyView and takes the amount either
 * from a fixed-amount order or from the user's choice in that view. requestOrder then submits the
 * order with PayRequests.submitPayJump, and on success showWapPayPage opens the returned pay URL
 * in a WapPayView. Server replies arrive in onCallback, which keeps the order in payOrder. Both
 * the web page's listener and server failure codes end in onPayResult, which maps the status with
 * toPayResultType.
 */
package com.baidu.platformsdk.pay.channel.tencentwap;

import com.baidu.platformsdk.RequestCallback;
import com.baidu.platformsdk.analytics.ActionTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.passport.PayRequests;
import com.baidu.platformsdk.pay.channel.base.BaseChannel;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.channel.view.WapPayView;
import com.baidu.platformsdk.pay.coder.TencentWapOrder;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.model.PayUtils;
import com.baidu.platformsdk.pay.result.OnPayResultListener;
import com.baidu.platformsdk.pay.result.PayResultPage;
import com.baidu.platformsdk.pay.result.PayResultType;
import com.baidu.platformsdk.utils.Logger;

public class TencentWapChannel extends BaseChannel {
  private static final String CHANNEL_NAME = "TencentWap";

  private PayMoneyView cashier;
  private TencentWapOrder payOrder;

  public TencentWapChannel() {
    super(CHANNEL_NAME);
  }

  @Override
  public void startPay() {
    // The view is built on the fixed-amount path too, because requestOrder and onCallback use it
    // for the loading indicator, its Context and error messages.
    cashier = new PayMoneyView(frame);
    TagRecorder.onTag(cashier.getContext(), ActionTag.of(32));
    if (orderInfo.isFixedAmount()) {
      payFixedFlow();
    } else {
      payNormalFlow();
    }
  }

  private void payFixedFlow() {
    prepareFixedPay();
    requestOrder();
  }

  private void payNormalFlow() {
    showMoneySelectAndPay();
  }

  private void showMoneySelectAndPay() {
    cashier.setOnPayMoneyListener(new OnPayMoneyListener() {
      @Override
      public void onPayMoney(long payInJiao) {
        Logger.debug(this.getClass(), "onPayMoney ." + payInJiao);
        TagRecorder.onTag(cashier.getContext(), ActionTag.of(33));
        // Order money and pay money both take the same chosen value before the order is submitted.
        orderInfo.setOrderMoney(payInJiao);
        orderInfo.setPayMoney(payInJiao);
        requestOrder();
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

  private void requestOrder() {
    cashier.showLoading();
    PayUtils.logOrder(getClass(), orderInfo);

    // submitPayJump returning false means the request was not sent, so this branch clears the
    // loading state itself and shows a network error.
    if (!PayRequests.submitPayJump(
        cashier.getContext(),
        channelSpec,
        mergePayment,
        callbackInfo,
        actionInfo,
        orderInfo,
        new RequestCallback() {
          @Override
          public void onCallback(int code, String msg, Object content) {
            TencentWapChannel.this.onCallback(code, msg, (TencentWapOrder) content);
          }
        })) {

      cashier.hideLoading();
      PayUtils.showNetworkError(cashier.getContext());
    }
  }

  void onCallback(int code, String msg, TencentWapOrder tencentOrder) {
    cashier.hideLoading();
    // Code 0 keeps the returned order, so the page and result steps can read its URL and serial.
    // Codes counted as pay failures go straight to a fail result. Any other code only shows a
    // server error and leaves the user on the current view.
    if (code == 0) {
      payOrder = tencentOrder;
      checkAndStartWapPay();
    } else if (PayErrorCodes.isPayFailure(code)) {
      onPayResult(0, msg, payOrder == null ? "" : payOrder.getOrderSerial());
    } else {
        PayUtils.showServerError(cashier.getContext());
    }
  }

  private void checkAndStartWapPay() {
    // The parser keeps "TencentWap" as the channel's id; its name is only what is shown.
    if (CHANNEL_NAME.equals(channelSpec.getId())) {
      showWapPayPage();
    }
  }

  private void showWapPayPage() {
    WapPayView wapPayView = new WapPayView(frame);
    // Loading the returned URL hands payment to the web page, and the listener set below carries
    // the page's status back into onPayResult.
    wapPayView.loadUrl(payOrder.getPayUrl());
    wapPayView.setOnPayResultListener(new OnPayResultListener() {
      @Override
      public void onResult(int status, String message) {
        onPayResult(status, message, payOrder == null ? "" : payOrder.getOrderSerial());
      }
    });

    frame.showNext(wapPayView, null);
  }

  /**
   * Status 1 is success and 0 is fail; 1000 and every other value, such as 2, fall to submit.
   */
  protected PayResultType toPayResultType(int status) {
    switch (status) {
      case 1:
        return PayResultType.success;
      case 0:
        return PayResultType.fail;
      case 1000:
        return PayResultType.submit;
      default:
        return PayResultType.submit;
    }
  }

  protected void onPayResult(int status, String message, String orderSerial) {
    PayResultType payResultType = toPayResultType(status);
    // Status 1000 gets its own result page, built from the channel title, the message and the
    // order serial, and the outcome is then reported with the channel id. All other statuses go
    // through BaseChannel's onPayResult.
    if (status == 1000) {
      resultPage = new PayResultPage(frame, payResultType, orderInfo, statInfo,
          channelSpec.getTitle(), message, orderSerial);
      resultPage.show();

      notifyResult(payResultType, message, channelSpec.getChannelId());
    } else {
      super.onPayResult(payResultType, message, orderSerial);
    }
  }
}
