/*
 * Runs each pay request family end to end against PlatformServer, sending through Answer.of and
 * checking both the parsed result and the server's own records. setUp starts it on a free port,
 * points the three pay URLs at it, creates a user with an open session and logs that user in, so
 * requests that read the login user carry the same token as those given it explicitly. Cases seed
 * server state such as balance, vouchers, activities or cards before calling and read orders back
 * through server accessors afterwards; tearDown clears the login and stops the server.
 */
package com.baidu.platformsdk.pay.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.channel.ChannelItem;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.PaymentChannelParser;
import com.baidu.platformsdk.pay.channel.channelpay.ChannelPayRequest;
import com.baidu.platformsdk.pay.channel.qqwallet.QqWalletPayRequest;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;
import com.baidu.platformsdk.pay.channel.signedpay.SignedPayRequest;
import com.baidu.platformsdk.pay.channel.weixin.CashOrder;
import com.baidu.platformsdk.pay.channel.weixin.CashOrderRequest;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.PayType;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformServer;

/**
 * Each request family sent through ProtocolClient to the platform server stand-in and parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolTest {

    private PlatformServer server;
    private Context context;
    private String uid;
    private String token;
    /**
     * One order of amount 60 and cooperator serial cp-1, shared by the submission and query cases.
     */
    private OrderInfo order;
    /**
     * Channel with PayId 1001 and PayType 1, used by most submission cases.
     */
    private ChannelSpec<PayType> aliPay;

    @Before
    public void setUp() {
        // Port 0 picks a free port; url() then gives the base used for all three pay URLs.
        server = PlatformServer.start(0);
        ApiConfig.payServerUrl = ApiConfig.payUrl = ApiConfig.cardServiceUrl = server.url();
        context = RuntimeEnvironment.getApplication();
        uid = server.createUser("payer", "secret");
        token = server.openSession(uid);
        // Requests built without a token argument depend on this logged-in user matching uid and
        // token.
        BDPlatformPassportContext.getInstance().setLoginUser(new LoginUser(uid, "payer", token, false));
        order = OrderInfo.create("cp-1", "Gems", 60, 1, "cp-uid");
        aliPay = new ChannelSpec<PayType>();
        aliPay.setPayId("1001");
        aliPay.setPayType("1");
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        server.stop();
    }

    @Test
    public void channelListParsesIntoChannelItems() {
        // The channel list answers with its raw JSON, which PaymentChannelParser turns into items
        // keyed by ID below.
        Answer<JSONObject> answer = Answer.of(PaymentChannelRequest.create(context));
        assertEquals(0, (int) answer.code);
        assertTrue(answer.onMainThread);
        Map<String, ChannelItem> items = new HashMap<String, ChannelItem>();
        for (ChannelItem item : new PaymentChannelParser().parseChannels(context, answer.result)) {
            items.put(item.getId(), item);
        }
        // the stand-in lists one of the three coin channels, the one of AccountPreferType 0
        assertEquals(12, items.size());
        assertFalse(items.containsKey("KubiPay"));
        ChannelSpec<?> wap = items.get("TencentPay").getChannels().get(0);
        assertEquals("TencentPay", wap.getChannelKey());
        assertEquals(10, wap.getMinAmount());
        assertEquals(20000, wap.getMaxAmount());
        ChannelSpec<?> card = items.get("RechargeCardPay").getChannels().get(0);
        // The recharge channel's spec is a RechargeCardSpec carrying its BankID.
        assertEquals("MOBILE", ((RechargeCardSpec) card.getSpec()).getBankId());
        assertEquals(1000, card.getMaxAmount());
    }

    @Test
    public void balancesOfTheThreeFactoriesAndUserAssets() {
        // balance is counted in jiao; 1234 comes back below as amount 1234 with unit 10, while
        // user assets report 12340.
        server.user(uid).balance = 1234;
        server.user(uid).payPassword = "2468";
        server.addVoucher(uid, 50, 0);
        server.addKudian(uid, 20);

        // The original factory fills both the voucher and kudian lists; the kudian factory leaves
        // vouchers null and the voucher factory leaves kudian null.
        PasswordStateInfo original = (PasswordStateInfo) Answer.of(
                AccountBalanceRequest.createOriginalBalance(context, token, 60)).result;
        // PasswordState 2 once a pay password is set, and the same password makes the kudian flag
        // true.
        assertEquals(2, original.getPasswordState());
        assertEquals(1234, original.getAmountInfo().getAmount());
        assertEquals(10, original.getAmountInfo().getAmountUnit());
        assertEquals(1, original.getAmountInfo().getVoucherList().size());
        assertEquals(1, original.getAmountInfo().getKudianList().size());

        PasswordFlagInfo kudian = (PasswordFlagInfo) Answer.of(
                AccountBalanceRequest.createKudianBalance(context, token, 60)).result;
        assertTrue(kudian.isPasswordSet());
        assertNull(kudian.getAmountInfo().getVoucherList());
        assertEquals(Kudian.KudianType.Original_Kudian, kudian.getAmountInfo().getKudianList().get(0).getType());

        AmountInfo vouchers = (AmountInfo) Answer.of(AccountBalanceRequest.createVoucherBalance(context, token, 60)).result;
        assertEquals(1, vouchers.getVoucherList().size());
        assertNull(vouchers.getKudianList());

        UserAssetsResult assets = Answer.of(UserAssetsRequest.create(context, token)).result;
        assertEquals(12340, assets.getAccountMoney());
        assertEquals(1, assets.getVoucherCount());
    }

    @Test
    public void activitiesAndTheAdSettings() {
        // An activity with an empty title is counted in the list but not among the valid
        // activities.
        server.addActivity("A1", "Double gems", "http://127.0.0.1/a1");
        server.addActivity("A2", "", "http://127.0.0.1/a2");
        server.setAd("ad.png", "http://127.0.0.1/ad");
        ActivityResult result = Answer.of(ActivityListRequest.create(context, token)).result;
        assertEquals(2, result.getActivityList().size());
        assertEquals(1, result.getValidActivities().size());
        assertTrue(result.getActivityInfo().toString().contains("A1"));
        // Loading activities also stores the ad link in the bdp_sdk_settings preferences, with a
        // "?" appended.
        assertEquals("http://127.0.0.1/ad?",
                context.getSharedPreferences("bdp_sdk_settings", Context.MODE_PRIVATE).getString("ad_url", null));
    }

    @Test
    public void paymentSubmissionsCreateUnpaidOrders() {
        // Every submission factory must make the server create an order with the order's amount
        // and cooperator serial, left unpaid with status 0.
        List<BaseRequest<? extends CashOrderResult>> requests = Arrays.asList(
                PayParamRequest.create(context, aliPay, order), PayOrderRequest.create(context, aliPay, order),
                CashOrderParameterRequest.create(context, aliPay, order), PayJumpRequest.create(context, aliPay, order),
                CashOrderJumpRequest.create(context, aliPay, order), SdkPackageRequest.create(context, aliPay, order),
                castRaw(ChannelPayRequest.create(context, aliPay, order)), QqWalletPayRequest.create(context, aliPay, order),
                SignedPayRequest.create(context, aliPay, order, "x", "sig", "data"),
                CashPayRequest.createCashPayment(context, aliPay, order));
        for (BaseRequest<? extends CashOrderResult> request : requests) {
            Answer<? extends CashOrderResult> answer = Answer.of(request);
            // The class name is the assert message, so a failing factory names itself.
            assertEquals(request.getClass().getName(), 0, (int) answer.code);
            PlatformServer.Order made = server.order(answer.result.getCashOrderSerial());
            assertEquals(60, made.amount);
            assertEquals("cp-1", made.cooperatorSerial);
            assertEquals(0, made.status);
        }
        // PayInfoRequest nests its order under getPayParameter and reports status 0.
        PayResult info = Answer.of(PayInfoRequest.create(context, aliPay, order)).result;
        assertNotNull(server.order(info.getPayParameter().getCashOrderSerial()));
        assertEquals(0, info.getStatus());

        // paying from the balance needs enough of it
        assertEquals(PlatformServer.ERR_REFUSED, (int) Answer.of(CashPayRequest.createBalancePayment(context, aliPay, order)).code);
        // 160 covers the order of 60, and takeDirectPayments is turned on before the balance
        // payment is retried.
        server.user(uid).balance = 160;
        server.takeDirectPayments(true);
        CashPayResult paid = Answer.of(CashPayRequest.createBalancePayment(context, aliPay, order)).result;
        // 60 of 160 jiao paid, 100 left, answered "10.00" yuan: 1000 fen stripped to 10 / 1
        assertEquals(10, paid.getAccountMoney().getAmount());
        assertEquals(1, paid.getAccountMoney().getAmountUnit());

        // a voucher payment names its voucher by the ActionInfo the balance answer gave it
        server.addVoucher(uid, 60, 0);
        AmountInfo vouchers = (AmountInfo) Answer.of(AccountBalanceRequest.createVoucherBalance(context, token, 60)).result;
        // A voucher payment names its voucher only through setActionInfo, which must be set before
        // the request is sent.
        CashPaymentRequest couponPay = CashPaymentRequest.create(context, order);
        couponPay.setActionInfo(vouchers.getVoucherList().get(0).getActionInfo());
        assertEquals(0, (int) Answer.of(couponPay).code);
    }

    @Test
    public void walletOrderCarriesItsValuesUnderTheirOwnKeys() {
        // the wallet plug-in version goes in the second value; the stand-in wants version 2 or newer
        Answer<CashOrder> upgrade = Answer.of(CashOrderRequest.create(context, aliPay, order, "1", "1", "7"));
        // An outdated plug-in version still returns a result, carrying the needed version 2 and an
        // upgrade URL.
        assertEquals(PlatformServer.WALLET_UPGRADE, (int) upgrade.code);
        assertEquals(2, upgrade.result.getUpgradeVersion());
        assertNotNull(upgrade.result.getUpgradeUrl());
        // Version 3 passes, and the returned parameter embeds the new order serial.
        Answer<CashOrder> made = Answer.of(CashOrderRequest.create(context, aliPay, order, "1", "3", "7"));
        assertEquals(0, (int) made.code);
        assertTrue(made.result.getParameter().contains(made.result.getOrderSerial()));
    }

    @Test
    public void bankCardBindListSmsConfirmAndQuery() {
        // Quick-pay channel with only PayId 1004 set.
        ChannelSpec<PayType> quickPay = new ChannelSpec<PayType>();
        quickPay.setPayId("1004");
        // The phone lets the SMS step record a code for it, which lastSmsCode reads back for the
        // confirm call.
        server.user(uid).phone = "13800000000";
        assertEquals(0, (int) Answer.of(BankCardOperationRequest.createBind(context, token, "4111111111111111")).code);
        List<BankCard> cards = Answer.of(BankCardListRequest.createCardList(context, quickPay, token)).result;
        assertEquals(1, cards.size());
        assertEquals("1111", cards.get(0).getCardLast());
        assertEquals(0, (int) Answer.of(BindCardQueryRequest.createBindCardQuery(context, quickPay, cards.get(0), token)).code);

        // Paying with the bound card asks for SMS confirmation, which the confirm call settles
        // with the code the server recorded.
        SmsConfirmResult sms = Answer.of(BindCardSmsRequest.createWithBankCard(context, cards.get(0), quickPay, order)).result;
        assertTrue(sms.isSmsConfirm());
        Answer<Void> confirmed = Answer.of(PayConfirmRequest.createConfirm(context, quickPay, order, sms, token,
                server.lastSmsCode("13800000000")));
        assertEquals(0, (int) confirmed.code);
        assertEquals("ok", confirmed.msg);
        // Before markPaid the query answers ERR_PENDING; after it the secondary query succeeds.
        assertEquals(PlatformServer.ERR_PENDING, (int) Answer.of(PayQueryRequest.createQuery(context, quickPay, sms, token)).code);
        server.markPaid(sms.getCashOrderSerial());
        assertEquals(0, (int) Answer.of(PayQueryRequest.createQuerySecondary(context, quickPay, sms, token)).code);

        // Paying with a new card's details also returns a bank order serial.
        SmsConfirmResult newCard = Answer.of(CardPayRequest.createCardPayment(context, "5500000000000004", "1230", "123",
                "13900000000", quickPay, order)).result;
        assertNotNull(newCard.getBankOrderSerial());

        // After unbinding, the secondary list factory returns an empty list.
        assertEquals(0, (int) Answer.of(BankCardOperationRequest.createUnbind(context, token, "4111111111111111")).code);
        assertTrue(Answer.of(BankCardListRequest.createCardListSecondary(context, quickPay, token)).result.isEmpty());
    }

    @Test
    public void orderQueryByEitherSerialAndTheOrderPages() {
        // The serial comes from a jump submission and is then queried by it and by the cooperator
        // serial.
        String serial = Answer.of(PayJumpRequest.create(context, aliPay, order)).result.getCashOrderSerial();
        OrderQueryResult queried = Answer.of(OrderQueryRequest.createByCashSerial(context, token, serial)).result;
        assertEquals(serial, queried.getOrderSerial());
        assertEquals("cp-1", queried.getCooperatorOrderSerial());
        // 60 jiao sent, "6.00" yuan answered, 600 fen read
        assertEquals(600, queried.getAmount());
        // A fresh order reads STATUS_SUBMIT until markPaid.
        assertEquals(OrderQueryResult.STATUS_SUBMIT, queried.getStatus());
        server.markPaid(serial);
        queried = Answer.of(OrderQueryRequest.createByCooperatorSerial(context, token, "cp-1")).result;
        assertEquals(OrderQueryResult.STATUS_SUCCESS, queried.getStatus());

        // A second order is made so the consume list holds two entries; its answer itself is not
        // used.
        Answer.of(PayParamRequest.create(context, aliPay, order));
        // The two orders come back over two pages with one entry on this page.
        BaiduBeanOrderPage beans = Answer.of(OrderListRequest.create(context, token, "0", "", "1", "2")).result;
        assertEquals(2, beans.getTotalPage());
        assertEquals(1, beans.getOrders().size());
        ConsumeOrderPage consumed = Answer.of(ConsumeOrderListRequest.create(context, token, "0", "", 10, 1)).result;
        // The consume list puts the paid first order first and gives its status as a string.
        assertEquals(serial, consumed.getOrders().get(0).getCashOrderSerial());
        assertEquals(String.valueOf(OrderQueryResult.STATUS_SUCCESS), consumed.getOrders().get(0).getOrderStatus());
        assertEquals(2, consumed.getOrders().size());
    }

    /**
     * Widens the raw ChannelPayRequest to the element type the submission list needs, keeping the
     * unchecked conversion in one place.
     */
    @SuppressWarnings("unchecked")
    private static BaseRequest<? extends CashOrderResult> castRaw(@SuppressWarnings("rawtypes") ChannelPayRequest request) {
        return request;
    }
}
