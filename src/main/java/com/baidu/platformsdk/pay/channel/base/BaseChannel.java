/*
 * Base of each pay flow. setup stores the frame, order, channel, stats, payment, callback and
 * action data together with the result listener, and a subclass's startPay then runs the flow
 * using these protected fields. Every onPayResult overload ends in the String form, which shows a
 * PayResultPage and then calls notifyResult, which logs and tells the listener. setup must come
 * before startPay or prepareFixedPay, since until then every field is null.
 */
package com.baidu.platformsdk.pay.channel.base;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.CallbackInfo;
import com.baidu.platformsdk.pay.model.MergePayment;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.StatInfo;
import com.baidu.platformsdk.pay.result.PayResultPage;
import com.baidu.platformsdk.pay.result.PayResultType;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.StringResUtil;

/**
 * One pay flow. Its caller hands everything in through setup, then calls startPay; the flow ends on
 * the result page, and the caller hears the result (code 0 when paid) with its PayResultType.
 */
public abstract class BaseChannel {
  protected ViewControllerManager frame;
  protected OrderInfo orderInfo;
  protected ChannelSpec<?> channelSpec;
  protected StatInfo statInfo;
  protected MergePayment mergePayment;
  protected CallbackInfo callbackInfo;
  protected ActionInfo actionInfo;
  /**
   * Set only when onPayResult runs, holding the page last shown so a subclass can reach it.
   */
  protected PayResultPage resultPage;
  private final String channelName;
  private Callback<PayResultType> resultListener;

  public BaseChannel(String channelName) {
    this.channelName = channelName;
  }

  public BaseChannel setup(ViewControllerManager frame, OrderInfo orderInfo, ChannelSpec<?> channelSpec,
      StatInfo statInfo, MergePayment mergePayment, CallbackInfo callbackInfo, ActionInfo actionInfo,
      Callback<PayResultType> resultListener) {
    this.frame = frame;
    this.orderInfo = orderInfo;
    this.channelSpec = channelSpec;
    this.statInfo = statInfo;
    this.mergePayment = mergePayment;
    this.callbackInfo = callbackInfo;
    this.actionInfo = actionInfo;
    this.resultListener = resultListener;
    return this;
  }

  public abstract void startPay();

  /**
   * A fixed amount is paid whole through the channel.
   */
  protected void prepareFixedPay() {
    // Copies the total into the pay money, e.g. a total of 60 gives a pay money of 60.
    orderInfo.setPayMoney(orderInfo.getTotalAmount());
  }

  /**
   * True when the order is paid inside the platform (balance, voucher, Kudian), with no channel.
   */
  protected boolean isOnlineOrder() {
    // Returns false here, so results use the channel's title; a subclass returning true gets the
    // account-pay string instead.
    return false;
  }

  protected void onPayResult(PayResultType type, String message, String orderSerial) {
    // The channel id defaults to the spec's pay id.
    onPayResult(type, message, orderSerial, channelSpec.getChannelId());
  }

  protected void onPayResult(PayResultType type, String message, String orderSerial, int channelId) {
    // An int id is turned to text, e.g. 12 becomes "12", and then handled like the String form.
    onPayResult(type, message, orderSerial, String.valueOf(channelId));
  }

  protected void onPayResult(PayResultType type, String message, String orderSerial, String channelId) {
    String title = isOnlineOrder() ? StringResUtil.getString(frame.getActivity(), "bdp_paycenter_account_pay")
        : channelSpec.getTitle();
    resultPage = new PayResultPage(frame, type, orderInfo, statInfo, title, message, orderSerial);
    // The page is shown before the listener hears the result.
    resultPage.show();
    notifyResult(type, message, channelId);
  }

  protected void notifyResult(PayResultType type, String message, String channelId) {
    Logger.debug(BaseChannel.class.getSimpleName(), channelName + " channel " + channelId + ": " + type);
    if (resultListener != null) {
      // Only success maps to code 0; every other type gives -1, and the type itself travels as the
      // third argument.
      resultListener.onCallback(type == PayResultType.success ? 0 : -1, message, type);
    }
  }
}
