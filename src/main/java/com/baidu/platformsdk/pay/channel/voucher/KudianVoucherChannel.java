/*
 * Pays an order without choosing a channel. startPay sends it with PayRequests.submitPayNoChannel,
 * and the callback turns the server code into a success or fail result, reported under channel id
 * 10001. payType is set only by the two-argument constructor and is otherwise 0 (voucher); it
 * decides which success event is logged.
 */
package com.baidu.platformsdk.pay.channel.voucher;

import com.baidu.platformsdk.RequestCallback;
import com.baidu.platformsdk.analytics.ResultTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.passport.PayRequests;
import com.baidu.platformsdk.pay.cashier.CashierView;
import com.baidu.platformsdk.pay.channel.base.BaseChannel;
import com.baidu.platformsdk.pay.coder.VoucherOrder;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.model.PayUtils;
import com.baidu.platformsdk.pay.result.PayResultType;
import com.baidu.platformsdk.utils.StatHelper;

/**
 * payType 0 voucher
 *         1 kudian
 */
public class KudianVoucherChannel extends BaseChannel {
  public static final int TYPE_VOUCHER = 0;
  public static final int TYPE_KUDIAN = 1;
  /**
   * Passed with each success or fail result this class reports.
   */
  private static final String PAY_CHANNEL_ID = "10001";

  private CashierView cashier;
  private VoucherOrder order;
  private int payType;

  public KudianVoucherChannel(CashierView cashier) {
    super(null);
    this.cashier = cashier;
  }

  public KudianVoucherChannel(CashierView cashier, int payType) {
    super(null);
    this.cashier = cashier;
    this.payType = payType;
  }

  @Override
  public void startPay() {
    cashier.showLoading();
    PayUtils.logOrder(getClass(), orderInfo);

    if (!PayRequests.submitPayNoChannel(
        cashier.getContext(),
        callbackInfo,
        actionInfo,
        orderInfo,
        new RequestCallback() {
          @Override
          public void onCallback(int code, String msg, Object content) {
            // The cast lets the private overload below work with a typed order; content of another
            // type would throw ClassCastException.
            onCallback(code, msg, (VoucherOrder) content);
          }

          private void onCallback(int code, String msg, VoucherOrder order) {
            cashier.hideLoading();
            // On code 0 the returned order is stored before the result is reported, so its serial
            // goes with the success. A payType other than 0 or 1 logs no event but still reports
            // success.
            if (code == 0) {
              if (payType == TYPE_KUDIAN) {
                StatHelper.getInstance(cashier.getContext()).onEvent("pay_kudian_success");
              }
              else if (payType == TYPE_VOUCHER) {
                StatHelper.getInstance(cashier.getContext()).onEvent("pay_voucher_success");
              }
              KudianVoucherChannel.this.order = order;
              onPayResult(PayResultType.success,
                  msg,
                  KudianVoucherChannel.this.order == null ? "" : KudianVoucherChannel.this.order.getOrderSerial(),
                  PAY_CHANNEL_ID);
            } else if (PayErrorCodes.isPayFailure(code)) {
              // This branch never stores the reply's order, so the serial comes from an earlier
              // success on this instance or is an empty string.
              onPayResult(PayResultType.fail,
                  msg,
                  KudianVoucherChannel.this.order == null ? "" : KudianVoucherChannel.this.order.getOrderSerial(),
                  PAY_CHANNEL_ID);
            } else {
                PayUtils.showServerError(cashier.getContext());
            }
          }
        })) {
      // A false return means the request was not sent, so loading is cleared and a network error
      // is shown.
      cashier.hideLoading();
      PayUtils.showNetworkError(cashier.getContext());
    }else {
      // This tag marks that the request went out, not that the payment succeeded.
      TagRecorder.onTag(cashier.getContext(), ResultTag.of(229).setSuccess(true));
    }
  }

  @Override
  protected boolean isOnlineOrder() {
    return true;
  }
}
