/*
 * Exposes static entry points that turn payment and account actions of the logged-in user into
 * protocol requests. Apart from getLoginPayUser and the two fetch methods, each method first reads
 * the login user from the shared BDPlatformPassportContext singleton. It returns false when there
 * is no user or the user is a guest. Otherwise it builds a request through a factory, sets action,
 * callback and merge payment data where the method takes them, hands the request to the
 * ProtocolClient singleton and returns true. Bank card payments run in steps: submitBankCardSms or
 * a new card method yields an SmsConfirmResult that confirmSmsCode and queryCardPayResult take as
 * input.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.account.AccountServiceConfig;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardSpec;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;
import com.baidu.platformsdk.pay.channel.weixin.CashOrderRequest;
import com.baidu.platformsdk.pay.channel.weixin.CashOrder;
import com.baidu.platformsdk.pay.channel.channelpay.ChannelPayRequest;
import com.baidu.platformsdk.pay.channel.channelpay.ChannelPayResult;
import com.baidu.platformsdk.pay.channel.signedpay.SignedPayRequest;
import com.baidu.platformsdk.pay.channel.signedpay.SignedPayResult;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletPayRequest;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletPayResult;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.pay.coder.UserAssetsResult;
import com.baidu.platformsdk.pay.coder.AccountBalanceRequest;
import com.baidu.platformsdk.pay.coder.OrderQueryRequest;
import com.baidu.platformsdk.pay.coder.ActivityListRequest;
import com.baidu.platformsdk.pay.coder.ActivityResult;
import com.baidu.platformsdk.pay.coder.CashOrderJumpRequest;
import com.baidu.platformsdk.pay.coder.JumpOrderResult;
import com.baidu.platformsdk.pay.coder.CashOrderParameterRequest;
import com.baidu.platformsdk.pay.coder.ParameterOrderResult;
import com.baidu.platformsdk.pay.coder.CashPaymentRequest;
import com.baidu.platformsdk.pay.coder.CardPayRequest;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.coder.PayConfirmRequest;
import com.baidu.platformsdk.pay.coder.PayQueryRequest;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.BindCardSmsRequest;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.coder.GameCardPayRequest;
import com.baidu.platformsdk.pay.coder.BankCardListRequest;
import com.baidu.platformsdk.pay.coder.RechargeCardPayRequest;
import com.baidu.platformsdk.pay.coder.BindCardQueryRequest;
import com.baidu.platformsdk.pay.coder.SdkPackageRequest;
import com.baidu.platformsdk.pay.coder.PayInfoRequest;
import com.baidu.platformsdk.pay.coder.PayStatusResult;
import com.baidu.platformsdk.pay.coder.PayParamRequest;
import com.baidu.platformsdk.pay.coder.PayParameter;
import com.baidu.platformsdk.pay.coder.PayResult;
import com.baidu.platformsdk.pay.coder.PayOrderRequest;
import com.baidu.platformsdk.pay.coder.PayParameterResult;
import com.baidu.platformsdk.pay.coder.PasswordStateInfo;
import com.baidu.platformsdk.pay.coder.OrderListRequest;
import com.baidu.platformsdk.pay.coder.PasswordFlagInfo;
import com.baidu.platformsdk.pay.coder.CashPayRequest;
import com.baidu.platformsdk.pay.coder.CashPayResult;
import com.baidu.platformsdk.pay.coder.Announcement;
import com.baidu.platformsdk.pay.coder.ConsumeOrderListRequest;
import com.baidu.platformsdk.pay.coder.PayJumpRequest;
import com.baidu.platformsdk.pay.coder.PayJumpResult;
import com.baidu.platformsdk.pay.coder.OrderQueryResult;
import com.baidu.platformsdk.pay.coder.BankCardOperationRequest;
import com.baidu.platformsdk.pay.coder.UserAssetsRequest;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.MergePayment;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.CallbackInfo;
import com.baidu.platformsdk.pay.model.PayUser;
import com.baidu.platformsdk.protocol.ProtocolClient;

import java.util.List;

/**
 * Every member is static, and the class keeps no state of its own. User and token are always read
 * fresh from the passport context.
 */
public class PayRequests {

    /**
     * Both version constants hold the same number, 360101, so code that reads either one gets the
     * same value.
     */
    public static final int SDK_VERSION_CODE = 360101;
    public static final int SDK_VERSION_CODE_COMPAT = 360101;

    /**
     * The constructor is private, so no instance can be made; callers use the class name directly.
     */
    private PayRequests() {
    }

    /**
     * Returns a PayUser built from the current login user, or null when nobody is logged in or the
     * user is a guest. The user comes from the passport context singleton, not from the context
     * argument.
     */
    public static PayUser getLoginPayUser(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        // The null check runs first because isGuest is called on the user object and would fail on
        // null.
        if (user == null) {
            return null;
        } else if (user.isGuest()) {
            return null;
        }
        // Only a logged-in, non-guest user reaches the conversion, so fromLoginUser never receives
        // null or a guest here.
        return PayUser.fromLoginUser(user);
    }

    /**
     * Runs with no login or guest check and builds a new AccountServiceConfig on each call. Only
     * the application context is passed on, so an Activity given as context is not handed further.
     */
    public static void fetchPayPasswordUrl(Context context, int accountType, Callback<String> callback) {
        (new AccountServiceConfig()).fetchPayPasswordUrl(context.getApplicationContext(), accountType,
              CallbackWrapper.wrap(callback));
    }

    /**
     * Like fetchPayPasswordUrl, this runs without a login or guest check and passes only the
     * application context on.
     */
    public static void fetchAnnouncements(Context context, Callback<List<Announcement>> callback) {
        (new AccountServiceConfig()).fetchAnnouncements(context.getApplicationContext(),
                CallbackWrapper.wrap(callback));
    }

    /**
     * Returns false without sending anything when no user is logged in or the user is a guest. The
     * callback is then never called, so callers must act on the false return themselves.
     */
    public static boolean queryUserAssets(Context context, Callback<UserAssetsResult> callback) {
        // The user is read once here, and the access token below is read again from the same
        // singleton when the request is built.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        // Guests are refused the same way as a missing user: false is returned and no request goes
        // out.
        if (user.isGuest()) {
            return false;
        }

        // Generate and execute UserAssets request
        UserAssetsRequest requestUserAssets = UserAssetsRequest.create(context,
                BDPlatformPassportContext.getInstance().getAccessToken());
        // A true return only means the request was handed to ProtocolClient. Success or failure
        // arrives through the wrapped callback, not through the return value.
        ProtocolClient.getInstance().send(requestUserAssets,
                CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Uses the same guard and send steps as queryUserAssets. The request carries the logged-in
     * user's access token, and the result is an ActivityResult.
     */
    public static boolean queryActivities(Context context, Callback<ActivityResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate and execute ActivityRequest request
        ActivityListRequest request = ActivityListRequest.create(context,
                BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolClient.getInstance().send(request,
                CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * The response arrives as Object and is cast to PasswordStateInfo inside the inner
     * callback. A null response passes the cast. A response of another type throws
     * ClassCastException on the callback thread, and the caller's callback is then never reached.
     */
    public static boolean queryOriginalBalance(Context context, long money, Callback<PasswordStateInfo> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        AccountBalanceRequest request = AccountBalanceRequest.createOriginalBalance(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), money);

        // Send request.
        ProtocolClient.getInstance().send(request, new Callback<Object>() {

            @Override
            public void onCallback(int errCode, String errorMsg, Object arg2) {
                // CallbackWrapper.wrap is called here, when the response arrives, rather than
                // before send as in the methods that pass a wrapped callback directly. A new
                // wrapper is made for each response.
                CallbackWrapper.wrap(callback).onCallback(errCode, errorMsg,
                        (PasswordStateInfo) arg2);
            }
        });
        // True is returned before any response comes back, so the cast in the inner callback
        // happens later.
        return true;
    }

    /**
     * Bind, unbind and set default differ only in the BankCardOperationRequest factory they call.
     * Each passes the card number as given, together with the current access token, and reports
     * only success or failure, as the Void result type shows.
     */
    public static boolean bindCard(Context context, String cardNo, Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BankCardOperationRequest request = BankCardOperationRequest.createBind(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), cardNo);

        // Send request.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        // Unlike the payment methods, card operations set no action, callback or merge payment
        // info on the request.
        return true;
    }

    /**
     * Same steps as bindCard, using the unbind factory.
     */
    public static boolean unbindCard(Context context, String cardNo, Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BankCardOperationRequest request = BankCardOperationRequest.createUnbind(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), cardNo);

        // Send request.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Same steps as bindCard, using the set default factory. The card that becomes the default is
     * chosen only by cardNo.
     */
    public static boolean setDefaultCard(Context context, String cardNo, Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BankCardOperationRequest request = BankCardOperationRequest.createSetDefault(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), cardNo);

        // Send request.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Uses the voucher balance form of AccountBalanceRequest. The result is cast to AmountInfo the
     * same way queryOriginalBalance casts its result, with the same exposure to a response of another
     * type.
     */
    public static boolean queryVoucherBalance(Context context, long money, Callback<AmountInfo> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        AccountBalanceRequest request = AccountBalanceRequest.createVoucherBalance(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), money);

        // Send request.
        ProtocolClient.getInstance().send(request, new Callback<Object>() {

                    @Override
                    public void onCallback(int errcode, String reason, Object arg) {
                        // Wrapping happens per response here, as in queryOriginalBalance. The
                        // error code and reason pass through unchanged.
                        CallbackWrapper.wrap(callback).onCallback(errcode, reason, (AmountInfo)
                                arg);
                    }
                });
        return true;
    }

    /**
     * Uses the Kudian balance form of AccountBalanceRequest and casts the result to
     * PasswordFlagInfo.
     */
    public static boolean queryKudianBalance(Context context, long money, Callback<PasswordFlagInfo> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        AccountBalanceRequest request = AccountBalanceRequest.createKudianBalance(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), money);

        // Send request.
        ProtocolClient.getInstance().send(request, new Callback<Object>() {

                    @Override
                    public void onCallback(int errcode, String reason, Object arg) {
                        // The same cast rule applies as in queryVoucherBalance: null passes, another
                        // type throws.
                        CallbackWrapper.wrap(callback).onCallback(errcode, reason,
                                (PasswordFlagInfo) arg);
                    }
                });
        return true;
    }

    /**
     * The four CashPayRequest submit methods differ only in the factory they call: cash,
     * account, balance or card payment. None of them sets a MergePayment, unlike
     * submitPayParam and the methods after it.
     */
    public static boolean submitCashPayment(Context context, ChannelSpec<?> channel, OrderInfo orderInfo,
            CallbackInfo callbackInfo, ActionInfo actionInfo, Callback<CashPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        // Action and callback info are set on the request after it is created and before send.
        // They must stay before the send call so that they belong to the request being sent.
        CashPayRequest cashPayRequest = CashPayRequest.createCashPayment(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        // No access token is passed in this method, unlike the query methods. The factory gets
        // only context, channel and order info.
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Uses createAccountPayment. Otherwise the steps match submitCashPayment.
     */
    public static boolean submitAccountPayment(Context context, ChannelSpec<?> channel, OrderInfo orderInfo,
            CallbackInfo callbackInfo, ActionInfo actionInfo, Callback<CashPayResult> callback) {
        // Same guard as submitCashPayment: nothing is sent when there is no user or the user is a
        // guest.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashPayRequest cashPayRequest = CashPayRequest.createAccountPayment(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Uses createBalancePayment. Otherwise the steps match submitCashPayment.
     */
    public static boolean submitBalancePayment(Context context, ChannelSpec<?> channel, OrderInfo orderInfo,
            CallbackInfo callbackInfo, ActionInfo actionInfo, Callback<CashPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashPayRequest cashPayRequest = CashPayRequest.createBalancePayment(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Uses createCardPayment. Otherwise the steps match submitCashPayment.
     */
    public static boolean submitCardPayment(Context context, ChannelSpec<?> channel, OrderInfo orderInfo,
            CallbackInfo callbackInfo, ActionInfo actionInfo, Callback<CashPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashPayRequest cashPayRequest = CashPayRequest.createCardPayment(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Builds an order with no channel, since CashPaymentRequest.create gets only the context and
     * order info. The parameters come in callback, action, order order, unlike the submit methods
     * that take order info last. The result is a CashOrderResult.
     */
    public static boolean submitPayNoChannel(Context context, CallbackInfo callbackInfo, ActionInfo actionInfo,
            OrderInfo orderInfo, Callback<CashOrderResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashPaymentRequest cashPayRequest = CashPaymentRequest.create(context, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * From here on, the submit methods share one shape. A factory takes context, channel and order
     * info. Action info, callback info and merge payment are then set in that order, and the
     * request is sent. The methods differ in request and result type; this one yields a
     * PayParameter.
     */
    public static boolean submitPayParam(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<PayParameter>
            callback) {
        // The guard comes before the factory call, so channel and order info are never read when
        // false is returned.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        PayParamRequest cashPayRequest = PayParamRequest.create(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        // Merge payment is set last, after action and callback info. Like them, it must be set
        // before send so that the request that goes out carries it.
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam, with an SdkPackageRequest. The result is a PayStatusResult.
     */
    public static boolean submitSdkPackage(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<PayStatusResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        SdkPackageRequest cashPayRequest = SdkPackageRequest.create(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam, with a PayInfoRequest. The result is a PayResult.
     */
    public static boolean submitPayInfo(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<PayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        PayInfoRequest cashPayRequest = PayInfoRequest.create(context, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam. It builds a ChannelPayRequest and yields a ChannelPayResult.
     */
    public static boolean submitChannelPay(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<ChannelPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        ChannelPayRequest cashPayRequest = ChannelPayRequest.create(context, channel,
                orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam. It builds a PayJumpRequest and yields a PayJumpResult.
     */
    public static boolean submitPayJump(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<PayJumpResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        PayJumpRequest cashPayRequest = PayJumpRequest.create(context, channel,
                orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Builds a CashOrderJumpRequest; the callback receives a JumpOrderResult.
     */
    public static boolean submitCashOrderJump(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<JumpOrderResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashOrderJumpRequest cashPayRequest = CashOrderJumpRequest.create(context, channel,
                orderInfo);
        // Same setter order as the other submit methods. Each setter acts on the request just
        // built by the factory above.
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam, but the result type is PayParameterResult, not the
     * PayParameter that submitPayParam yields.
     */
    public static boolean submitPayOrder(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, Callback<PayParameterResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        PayOrderRequest cashPayRequest = PayOrderRequest.create(context, channel,
                orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Builds a CashOrderParameterRequest; the callback receives a ParameterOrderResult.
     */
    public static boolean submitCashOrderParameter(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<ParameterOrderResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashOrderParameterRequest cashPayRequest = CashOrderParameterRequest.create(context, channel,
                orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same shape as submitPayParam. It builds a QqWalletPayRequest and yields a QqWalletPayResult.
     */
    public static boolean submitQqWalletPay(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<QqWalletPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        QqWalletPayRequest cashPayRequest = QqWalletPayRequest.create(context, channel,
                orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Adds three strings, extra, signature and signData, which go to the factory in that order
     * after order info. All three are String, so a call site that swaps them still compiles.
     */
    public static boolean submitSignedPay(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, String extra, String signature,
            String signData, Callback<SignedPayResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        SignedPayRequest cashPayRequest = SignedPayRequest.create(context, channel, orderInfo, extra, signature, signData);
        // Action, callback and merge payment are set after the signed data is fixed by the
        // factory, in the same order as the other submit methods.
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Passes productInfo, payExtra and callbackUrl into a CashOrderRequest unchanged; the callback
     * receives a CashOrder.
     */
    public static boolean submitCashOrder(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, String productInfo,
            String payExtra, String callbackUrl, Callback<CashOrder> callback) {
        // productInfo, payExtra and callbackUrl are all String and reach the factory in this
        // order, so a call site that swaps them still compiles.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CashOrderRequest cashPayRequest = CashOrderRequest.create(context, channel,
                orderInfo, productInfo, payExtra, callbackUrl);
        // The three strings are fixed by the factory. The shared setters then follow, as in the
        // other submit methods.
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * The channel is typed to RechargeCardSpec, so only a recharge card channel compiles here. The
     * card number and password are passed on as given, with no check in this method for empty or
     * null values.
     */
    public static boolean submitRechargeCardPay(Context context, ChannelSpec<RechargeCardSpec> channel, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo, String cardNo, String cardPass,
            Callback<CashOrderResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        RechargeCardPayRequest cashPayRequest = RechargeCardPayRequest.create(context, channel,
                orderInfo);
        // Card number and password are set right after creation and before send, so the request
        // that goes out carries them.
        cashPayRequest.setCardNo(cardNo);
        cashPayRequest.setCardPwd(cardPass);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same steps as submitRechargeCardPay, except the channel is typed to GameCardSpec and a
     * GameCardPayRequest is built instead of a RechargeCardPayRequest.
     */
    public static boolean submitGameCardPay(Context context, ChannelSpec<GameCardSpec> channel,
            MergePayment mergePayment, CallbackInfo callbackInfo, ActionInfo actionInfo,
            OrderInfo orderInfo, String cardNo, String cardPass,
            Callback<CashOrderResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        GameCardPayRequest cashPayRequest = GameCardPayRequest.create(context, channel,
                orderInfo);
        // Uses the same card setters as submitRechargeCardPay; cardPass goes into setCardPwd.
        cashPayRequest.setCardNo(cardNo);
        cashPayRequest.setCardPwd(cardPass);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Lists the user's bank cards for the given channel, using the current access token. The list
     * arrives in the wrapped callback.
     */
    public static boolean queryBankCards(Context context, ChannelSpec<?> channel, Callback<List<BankCard>> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BankCardListRequest bankCardListRequest = BankCardListRequest.createCardList(context,
                channel, BDPlatformPassportContext.getInstance().getAccessToken());
        // Uses createCardList with the channel and token. The secondary method below differs only
        // in its factory.
        ProtocolClient.getInstance().send(bankCardListRequest,
                CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Same as queryBankCards but uses the secondary factory.
     */
    public static boolean queryBankCardsSecondary(Context context, ChannelSpec<?> channel, Callback<List<BankCard>> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BankCardListRequest bankCardListRequest = BankCardListRequest.createCardListSecondary(
                context, channel, BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolClient.getInstance().send(bankCardListRequest,
                CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Builds an SMS confirmation request from a selected bank card. The SmsConfirmResult it yields
     * is what queryCardPayResult, confirmSmsCode and their secondary forms take as input.
     */
    public static boolean submitBankCardSms(Context context, ChannelSpec<?> channel, BankCard bankCard,
            MergePayment mergePayment, CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<SmsConfirmResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        BindCardSmsRequest cashPayRequest = BindCardSmsRequest.createWithBankCard(context, bankCard,
                channel, orderInfo);
        // Action, callback and merge payment are set after createWithBankCard has fixed the card,
        // channel and order.
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same as submitBankCardSms but uses the secondary bank card factory.
     */
    public static boolean submitBankCardSmsSecondary(Context context, ChannelSpec<?> channel, BankCard bankCard,
            MergePayment mergePayment, CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<SmsConfirmResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        BindCardSmsRequest cashPayRequest = BindCardSmsRequest.createWithBankCardSecondary(context,
                bankCard, channel, orderInfo);
        // Sets the same three values as submitBankCardSms, after the secondary factory has built
        // the request.
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Passes the card number, expiry, CVV2 and mobile phone straight into the card payment
     * factory, without checking them.
     */
    public static boolean submitNewCardPay(Context context, ChannelSpec<?> channel, String cardNo,
            String validThru, String cvv2, String mobilePhone, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<SmsConfirmResult> callback) {
        // Returns false for a missing user or a guest before any card data is used, so nothing is
        // sent in that case.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CardPayRequest cashPayRequest = CardPayRequest.createCardPayment(context, cardNo, validThru,
                cvv2, mobilePhone, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same as submitNewCardPay but uses the factory that includes identity.
     */
    public static boolean submitNewCardPayWithIdentity(Context context, ChannelSpec<?> channel, String cardNo,
            String mobilePhone, String idCard, String realName, MergePayment mergePayment,
            CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<SmsConfirmResult> callback) {
        // Takes an identity card number and real name in place of expiry and CVV2. The factory
        // receives cardNo, mobilePhone, idCard and realName, then channel and order info.
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request to create payment order.
        CardPayRequest cashPayRequest = CardPayRequest.createCardPaymentWithIdentity(context, cardNo,
                mobilePhone, idCard, realName, channel, orderInfo);
        cashPayRequest.setActionInfo(actionInfo);
        cashPayRequest.setCallbackInfo(callbackInfo);
        cashPayRequest.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(cashPayRequest, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Checks the outcome of a card payment from the SmsConfirmResult of an earlier step, with the
     * current access token.
     */
    public static boolean queryCardPayResult(Context context, SmsConfirmResult result, ChannelSpec<?> channel,
            OrderInfo orderInfo, Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        PayQueryRequest request = PayQueryRequest.createQuery(context, channel, result,
                BDPlatformPassportContext.getInstance().getAccessToken());
        // The result type is Void, so the caller reads the outcome from the error code and message
        // passed to the callback.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Mirrors queryCardPayResult with the secondary query factory. orderInfo is again not used.
     */
    public static boolean queryCardPayResultSecondary(Context context, SmsConfirmResult result, ChannelSpec<?> channel,
            OrderInfo orderInfo, Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        PayQueryRequest request = PayQueryRequest.createQuerySecondary(context, channel, result,
                BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Sends the SMS code the user entered, together with the SmsConfirmResult from
     * submitBankCardSms or a new card method and the current access token.
     */
    public static boolean confirmSmsCode(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            SmsConfirmResult result, String code, CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        PayConfirmRequest request = PayConfirmRequest.createConfirm(context, channel,
                orderInfo, result, BDPlatformPassportContext.getInstance().getAccessToken(),
                code);
        // Unlike the query methods, the confirm request also carries action, callback and merge
        // payment, set before send.
        request.setActionInfo(actionInfo);
        request.setCallbackInfo(callbackInfo);
        request.setMergePayment(mergePayment);
        // Send comes last, so the request that goes out holds the code, the earlier result and all
        // three setters.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Mirrors confirmSmsCode and uses the secondary confirm factory.
     */
    public static boolean confirmSmsCodeSecondary(Context context, ChannelSpec<?> channel, MergePayment mergePayment,
            SmsConfirmResult result, String code, CallbackInfo callbackInfo, ActionInfo actionInfo, OrderInfo orderInfo,
            Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        PayConfirmRequest request = PayConfirmRequest.createConfirmSecondary(context, channel,
                orderInfo, result, BDPlatformPassportContext.getInstance().getAccessToken(),
                code);
        request.setActionInfo(actionInfo);
        request.setCallbackInfo(callbackInfo);
        request.setMergePayment(mergePayment);
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Checks the bind state of the given card for the channel, using the current access token. The
     * result is only success or failure.
     */
    public static boolean queryBindResult(Context context, ChannelSpec<?> channel, BankCard card,
            Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BindCardQueryRequest request = BindCardQueryRequest.createBindCardQuery(context, channel, card,
                BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Mirrors queryBindResult and uses the secondary query factory.
     */
    public static boolean queryBindResultSecondary(Context context, ChannelSpec<?> channel, BankCard card,
            Callback<Void> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        BindCardQueryRequest request = BindCardQueryRequest.createBindCardQuerySecondary(context, channel, card,
                BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Requests one page of order history. page and pageSize become decimal strings through "" +
     * int, and pageSize goes before page in the factory call. For example, page 2 with pageSize 20
     * passes "20" then "2". Zero or negative values are passed through unchanged.
     */
    public static boolean queryBeanOrders(Context context, String orderType, String orderTime, int page, int pageSize,
            Callback<BaiduBeanOrderPage> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        OrderListRequest request = OrderListRequest.create(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), orderType, orderTime,
                "" + pageSize, "" + page);

        // Send request.
        ProtocolClient.getInstance().send(request, callback);

        // Unlike most methods here, the callback goes to send as given, without
        // CallbackWrapper.wrap.
        return true;
    }

    /**
     * Same as queryBeanOrders, except that page and pageSize go to the factory as ints, again
     * pageSize first. For example, page 3 with pageSize 10 passes 10 then 3.
     */
    public static boolean queryConsumeOrders(Context context, String orderType, String orderTime, int page,
            int pageSize, Callback<ConsumeOrderPage> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        ConsumeOrderListRequest request = ConsumeOrderListRequest.create(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), orderType, orderTime, pageSize, page);

        // Send request.
        ProtocolClient.getInstance().send(request, callback);

        // As in queryBeanOrders, the callback is sent without being wrapped.
        return true;
    }

    /**
     * Looks up an order by cash serial. The serial is passed through unchanged.
     */
    public static boolean queryOrderByCashSerial(Context context, String cashOrderSerial, Callback<OrderQueryResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        OrderQueryRequest request = OrderQueryRequest.createByCashSerial(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), cashOrderSerial);

        // Send request.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        // As elsewhere, true means only that the query was handed to ProtocolClient. The
        // OrderQueryResult comes through the callback.
        return true;
    }

    /**
     * Same as queryOrderByCashSerial but looks the order up by cooperator serial.
     */
    public static boolean queryOrderByCooperatorSerial(Context context, String cooperatorOrderSerial, Callback<OrderQueryResult> callback) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        if (user.isGuest()) {
            return false;
        }

        // Generate request.
        OrderQueryRequest request = OrderQueryRequest.createByCooperatorSerial(context,
                BDPlatformPassportContext.getInstance().getAccessToken(), cooperatorOrderSerial);

        // Send request.
        ProtocolClient.getInstance().send(request, CallbackWrapper.wrap(callback));

        return true;
    }

}
