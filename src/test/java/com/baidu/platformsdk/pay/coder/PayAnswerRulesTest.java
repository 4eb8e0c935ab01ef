/*
 * Checks how pay answers are accepted or refused by sending each request through Answer.of to a
 * local HttpServer that replies with whatever the case last stored in reply. The handler keeps the
 * parsed request body in lastRequest, so a case can assert which keys and values were sent. setUp
 * points the three pay URLs in ApiConfig at the server's port, so every request lands on this one
 * handler, and tearDown stops the server and resets the cloud flag one case turns on. Refusals go
 * through assertRefused, which expects the format error code, a message naming the field and no
 * result.
 */
package com.baidu.platformsdk.pay.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.cloud.CloudAccount;
import com.baidu.platformsdk.pay.channel.ChannelItem;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.PaymentChannelParser;
import com.baidu.platformsdk.pay.channel.weixin.CashOrderRequest;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.ProtocolConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the parsers apply to an answer and the exchange's error paths, against an in-test
 * server that answers what each case sets.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAnswerRulesTest {

    /**
     * Bound to port 0 so the system picks a free port; it is stopped in tearDown and also part way
     * through one case to reach the network error path.
     */
    private HttpServer http;
    /**
     * Set by the test thread before each call and read on the handler thread, hence volatile; it
     * must hold text before any request is sent, because the handler always reads it.
     */
    private volatile String reply;
    /**
     * Body of the last request the handler received, or null when that body was not JSON; written
     * on the handler thread, so volatile.
     */
    private volatile JSONObject lastRequest;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // Port 0 asks for any free port, and a backlog of 0 leaves the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                // The body is read in full and parsed before the reply is written, so asserts made
                // after Answer.of returns see the request that produced that answer.
                lastRequest = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                // Clearing it keeps a non-JSON body from leaving the previous case's request in
                // place.
                lastRequest = null;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the UTF-8 reply, not its char count, so
            // multi-byte text still matches what is written.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            // Closing the exchange ends the response; the client would otherwise keep waiting for
            // the body.
            exchange.close();
        });
        http.start();
        // All three base URLs share this server, and the trailing slash lines up with the root
        // context created above, so any pay endpoint reaches the handler.
        ApiConfig.payServerUrl = ApiConfig.payUrl = ApiConfig.cardServiceUrl =
                "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Delay 0 stops at once; cloudGame is reset here so the value
        // walletOrderSendsEachValueUnderItsOwnKey sets does not reach later cases.
        http.stop(0);
        ApiConfig.cloudGame = false;
    }

    /**
     * Wraps body in a success envelope so a case only writes the Body part; for example "{}" makes
     * the reply {"ResultCode":0,"ResultMsg":"done","Body":{}}. body must be JSON text, since it is
     * inserted as is.
     */
    private <T> Answer<T> answer(BaseRequest<T> request, String body) {
        reply = "{\"ResultCode\":0,\"ResultMsg\":\"done\",\"Body\":" + body + "}";
        return Answer.of(request);
    }

    /**
     * A refusal carries the format error code, a message of the form "field: absent" or "field:
     * format error", and a null result.
     */
    private static void assertRefused(String msg, Answer<?> answer) {
        assertEquals(BaseRequest.ERROR_FORMAT, (int) answer.code);
        assertEquals(msg, answer.msg);
        assertNull(answer.result);
    }

    /**
     * Covers a non-zero ResultCode, the request envelope, a missing Body field, a missing
     * ResultCode, a reply that is not JSON and a server that no longer answers.
     */
    @Test
    public void exchangeErrorPathsAndEnvelope() throws JSONException {
        // No Body here: the non-zero ResultCode and its message become the answer's code and msg,
        // and BasicConfigVersion is still stored in ProtocolConfig.
        reply = "{\"ResultCode\":1001,\"ResultMsg\":\"token invalid\",\"BasicConfigVersion\":\"7\"}";
        Answer<Object> refused = Answer.of(AccountBalanceRequest.createOriginalBalance(context, "t", 5));
        assertEquals(1001, (int) refused.code);
        assertEquals("token invalid", refused.msg);
        assertTrue(refused.onMainThread);
        assertEquals("7", ProtocolConfig.getInstance().getBasicConfigVersion());
        // The envelope of the original balance request: ActID 301, EncryptType 4, PlatformType 0
        // under Params and the token under Body.
        assertEquals(301, lastRequest.getInt("ActID"));
        assertEquals(4, lastRequest.getInt("EncryptType"));
        assertEquals(0, lastRequest.getJSONObject("Params").getInt("PlatformType"));
        assertEquals("t", lastRequest.getJSONObject("Body").getString("AccessToken"));

        // ResultCode 0 with an empty Body is refused on the first required field instead of giving
        // an empty result.
        assertRefused("AccountMoney: absent", answer(AccountBalanceRequest.createOriginalBalance(context, "t", 5), "{}"));
        // An envelope without ResultCode is refused even though a Body is present.
        reply = "{\"Body\":{}}";
        assertRefused("ResultCode: absent", Answer.of(UserAssetsRequest.create(context, "t")));
        // For a reply that is not JSON only the format code is pinned, not the message.
        reply = "<html>busy</html>";
        assertEquals(BaseRequest.ERROR_FORMAT, (int) Answer.of(UserAssetsRequest.create(context, "t")).code);

        // With the server stopped the connection fails, and that must give the network error code,
        // not the format one.
        http.stop(0);
        assertEquals(BaseRequest.ERROR_NETWORK, (int) Answer.of(UserAssetsRequest.create(context, "t")).code);
    }

    @Test
    public void walletOrderSendsEachValueUnderItsOwnKey() throws JSONException {
        OrderInfo order = OrderInfo.create("cp-1", "Gems", 60, 1, "cp-uid");
        answer(CashOrderRequest.create(context, new ChannelSpec<Object>(), order, "sdk", "plugin", "app"), "{}");
        JSONObject body = lastRequest.getJSONObject("Body");
        assertEquals(386, lastRequest.getInt("ActID"));
        assertEquals("sdk", body.getString("ProductInfo"));
        assertEquals("plugin", body.getString("PayExtra"));
        assertEquals("app", body.getString("CallbackUrl"));
        // CallbackURL, which differs from CallbackUrl only in case, is sent empty, so the last
        // value must travel under CallbackUrl alone.
        assertEquals("", body.getString("CallbackURL"));

        // In cloud mode CloudAccount.extraInfo is copied into the body as CloudExtraInfo.
        ApiConfig.cloudGame = true;
        CloudAccount.extraInfo = "cloud";
        answer(CashOrderRequest.create(context, new ChannelSpec<Object>(), order, "sdk", "plugin", "app"), "{}");
        // Cloud mode switches the ActID from 386 to 402 while PayExtra keeps its value.
        assertEquals(402, lastRequest.getInt("ActID"));
        assertEquals("cloud", lastRequest.getJSONObject("Body").getString("CloudExtraInfo"));
        assertEquals("plugin", lastRequest.getJSONObject("Body").getString("PayExtra"));
    }

    @Test
    public void balanceMoneyAndPasswordStateRanges() {
        // Each row pairs a PayPasswordSet value with the expected refusal message, or null where
        // it must be accepted: 0, 1 and 2 pass and 3 is out of range.
        String[][] original = {{"0", null}, {"1", null}, {"2", null}, {"3", "PayPasswordSet: format error"}};
        for (String[] c : original) {
            Answer<Object> a = answer(AccountBalanceRequest.createOriginalBalance(context, "t", 5),
                    "{\"AccountMoney\":\" 12.50 \",\"PayPasswordSet\":\"" + c[0] + "\"}");
            if (c[1] == null) {
                PasswordStateInfo info = (PasswordStateInfo) a.result;
                assertEquals(Integer.parseInt(c[0]), info.getPasswordState());
                assertEquals(125, info.getAmountInfo().getAmount());
                assertEquals(10, info.getAmountInfo().getAmountUnit());
            } else {
                assertRefused(c[1], a);
            }
        }
        // A missing PayPasswordSet is refused as a format error here, not as absent.
        assertRefused("PayPasswordSet: format error", answer(AccountBalanceRequest.createOriginalBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\"}"));
        // The kudian balance reads PayPasswordSet as a numeric flag: 2 is set, 0 is not set and 1
        // is refused.
        assertTrue(((PasswordFlagInfo) answer(AccountBalanceRequest.createKudianBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"PayPasswordSet\":2}").result).isPasswordSet());
        assertFalse(((PasswordFlagInfo) answer(AccountBalanceRequest.createKudianBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"PayPasswordSet\":0}").result).isPasswordSet());
        assertRefused("PayPasswordSet: format error", answer(AccountBalanceRequest.createKudianBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"PayPasswordSet\":1}"));
        // AccountMoney that is not a number is a format error.
        assertRefused("AccountMoney: format error", answer(AccountBalanceRequest.createVoucherBalance(context, "t", 5),
                "{\"AccountMoney\":\"ten\"}"));
        // Every voucher needs ActionInfo; its other fields being present does not make up for it.
        assertRefused("ActionInfo: absent", answer(AccountBalanceRequest.createVoucherBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"VouchersList\":[{\"VouchersMoney\":5,\"ExpireTime\":\"2099-01-01\"}]}"));
        // A voucher entry that is not an object is reported as VouchersList absent.
        assertRefused("VouchersList: absent", answer(AccountBalanceRequest.createVoucherBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"VouchersList\":[7]}"));
        // A voucher without RebateType is accepted and reads 0.
        AmountInfo noRebateType = (AmountInfo) answer(AccountBalanceRequest.createVoucherBalance(context, "t", 5),
                "{\"AccountMoney\":\"1\",\"VouchersList\":[{\"VouchersMoney\":5,\"ExpireTime\":\"2099-01-01\",\"ActionInfo\":\"a\"}]}").result;
        assertEquals(0, noRebateType.getVoucherList().get(0).getRebateType());
    }

    @Test
    public void orderQueryMoneyIsExactAndStatusInRange() {
        // head holds the fields every case shares and leaves the object open, so each case appends
        // its own OrderMoney, OrderStatus and closing brace.
        String head = "{\"CashOrderSerial\":\"C1\",\"CooperatorOrderSerial\":\"P1\",\"StatusMsg\":\"ok\",";
        // Each row pairs an OrderMoney string with the amount expected in hundredths: 2.10 gives
        // 210 and 12.345 gives 1234. Values such as 0.53 and 4.20 have no exact double, so a parse
        // that slips by one cent fails them.
        String[][] money = {{"0.53", "53"}, {"2.10", "210"}, {"4.20", "420"}, {"12.345", "1234"}, {"99999.99", "9999999"}};
        for (String[] m : money) {
            OrderQueryResult info = answer(OrderQueryRequest.createByCashSerial(context, "t", "C1"),
                    head + "\"OrderMoney\":\"" + m[0] + "\",\"OrderStatus\":\"1\",\"ActivityInfo\":\"A\"}").result;
            // The money string is the assert message, so a failing row names itself.
            assertEquals(m[0], Long.parseLong(m[1]), info.getAmount());
            assertEquals(OrderQueryResult.STATUS_SUCCESS, info.getStatus());
            assertEquals("P1", info.getCooperatorOrderSerial());
            assertEquals("A", info.getActivityInfo());
        }
        // OrderStatus 3 is outside the accepted range.
        assertRefused("OrderStatus: format error", answer(OrderQueryRequest.createByCooperatorSerial(context, "t", "P1"),
                head + "\"OrderMoney\":\"1\",\"OrderStatus\":\"3\"}"));
        // A comma as decimal mark is refused rather than read.
        assertRefused("OrderMoney: format error", answer(OrderQueryRequest.createByCooperatorSerial(context, "t", "P1"),
                head + "\"OrderMoney\":\"1,5\",\"OrderStatus\":\"0\"}"));
        // An answer without StatusMsg is refused even though every other field is present.
        assertRefused("StatusMsg: absent", answer(OrderQueryRequest.createByCooperatorSerial(context, "t", "P1"),
                "{\"CashOrderSerial\":\"C1\",\"CooperatorOrderSerial\":\"P1\",\"OrderMoney\":\"1\",\"OrderStatus\":\"0\"}"));
    }

    @Test
    public void cardListSmsStatusAndPageRules() {
        ChannelSpec<Object> channel = new ChannelSpec<Object>();
        OrderInfo order = OrderInfo.create("cp-1", "Gems", 60, 1, "cp-uid");
        // A Body with no CardList gives an empty list, not a refusal.
        assertTrue(answer(BankCardListRequest.createCardList(context, channel, "t"), "{}").result.isEmpty());
        assertRefused("CardName: absent", answer(BankCardListRequest.createCardList(context, channel, "t"),
                "{\"CardList\":[{\"BindId\":\"B1\",\"CardLast\":\"1111\"}]}"));
        // An entry in CardList that is not an object is a format error, while an object missing
        // CardName is reported as absent.
        assertRefused("CardList: format error", answer(BankCardListRequest.createCardList(context, channel, "t"),
                "{\"CardList\":[\"B1\"]}"));
        // serials closes the object, so each SMS case only writes its SmsConfirm field in front of
        // it.
        String serials = "\"CashOrderSerial\":\"C1\",\"BankOrderSerial\":\"K1\"}";
        // SmsConfirm "0" reads as false, while "yes" below is refused.
        assertFalse(answer(CardPayRequest.createCardPayment(context, "4", "1", "2", "3", channel, order),
                "{\"SmsConfirm\":\"0\"," + serials).result.isSmsConfirm());
        assertRefused("SmsConfirm: format error", answer(BindCardSmsRequest.createWithBankCard(context, null, channel, order),
                "{\"SmsConfirm\":\"yes\"," + serials));
        // A missing Status is a format error rather than absent, and "1" is read as the number 1.
        assertRefused("Status: format error", answer(SdkPackageRequest.create(context, channel, order), "{}"));
        assertEquals(1, answer(SdkPackageRequest.create(context, channel, order), "{\"Status\":\"1\"}").result.getStatus());
        assertRefused("Parameter: absent", answer(PayParamRequest.create(context, channel, order), "{\"CashOrderSerial\":\"C1\"}"));

        // TotalPage is required even when OrderList is present; this factory takes its page
        // arguments as strings, the consume list below takes ints.
        assertRefused("TotalPage: absent", answer(OrderListRequest.create(context, "t", "0", "", "9", "1"), "{\"OrderList\":[]}"));
        assertEquals(3, answer(OrderListRequest.create(context, "t", "0", "", "9", "1"),
                "{\"TotalPage\":3,\"OrderList\":[]}").result.getTotalPage());
        // A number inside OrderList is a format error, while an object missing PayName is refused
        // as absent.
        assertRefused("OrderList: format error", answer(ConsumeOrderListRequest.create(context, "t", "0", "", 9, 1),
                "{\"TotalPage\":1,\"OrderList\":[1]}"));
        assertRefused("PayName: absent", answer(ConsumeOrderListRequest.create(context, "t", "0", "", 9, 1),
                "{\"TotalPage\":1,\"OrderList\":[{\"AppName\":\"G\",\"OrderType\":\"1\",\"CashOrderSerial\":\"C\","
                        + "\"ItemName\":\"I\",\"Amount\":\"1\",\"StartDateTime\":\"T\",\"OrderStatus\":\"0\",\"StateMsg\":\"S\"}]}"));
    }

    @Test
    public void channelParserLimitsListsAndDrops() throws JSONException {
        // wap is left open: each use appends an AmountLimit value and closes the object, some
        // first adding QueryTime or overriding PayType with an empty value.
        String wap = "{\"ID\":\"TencentWap\",\"Name\":\"W\",\"PayID\":\"1\",\"PayType\":\"2\",\"AmountLimit\":";
        // The input holds a group of six wap channels, a recharge group with an AmountList, a game
        // card group without AmountLimit, an unknown ID and a group without Name.
        List<ChannelItem> items = new PaymentChannelParser().parseChannels(context, new JSONObject("{\"PaymentChannel\":["
                + "{\"ID\":\"TencentPay\",\"Name\":\"T\",\"ActionType\":\"9\",\"Channel\":[" + wap + "\" 5 , \"}, "
                + wap + "\"10\"}, " + wap + "\"1,2,3\"}, " + wap + "\",20\",\"QueryTime\":\"5\"}, "
                + wap + "\"1,9\",\"QueryTime\":\"5.0\"}, " + wap + "\"1,9\",\"PayType\":\"\"}]},"
                + "{\"ID\":\"RechargeCardPay\",\"Name\":\"R\",\"Channel\":[{\"ID\":\"RechargeCard\",\"PayID\":\"2\",\"PayType\":\"5\","
                + "\"AmountLimit\":\"1,1000\",\"BankID\":\"M\",\"AmountList\":\"50,10,30\"}]},"
                + "{\"ID\":\"GameCardPay\",\"Name\":\"G\",\"Channel\":[{\"ID\":\"GameCard\",\"PayID\":\"3\",\"PayType\":\"6\","
                + "\"BankID\":\"G\",\"AmountList\":\"5\"}]},"
                + "{\"ID\":\"Unknown\",\"Name\":\"U\",\"Channel\":[]}, {\"ID\":\"AliPay\",\"Channel\":[]}]}"));
        // Only the wap group and the recharge group come through; the game card group, the unknown
        // ID and the group without Name are dropped.
        assertEquals(2, items.size());
        ChannelItem wapItem = items.get(0);
        // The ActionType "9" given in the input comes out as 0.
        assertEquals(0, wapItem.getActionType());
        // Two of the six wap channels are kept, " 5 , " and ",20" with QueryTime "5"; "10",
        // "1,2,3", the one with QueryTime "5.0" and the one with empty PayType are dropped.
        assertEquals(2, wapItem.getChannels().size());
        ChannelSpec<?> open = wapItem.getChannels().get(0);
        // Limits are scaled by ten after trimming, so " 5 , " gives a minimum of 50, and an empty
        // upper bound means no limit, Long.MAX_VALUE.
        assertEquals(50, open.getMinAmount());
        assertEquals(Long.MAX_VALUE, open.getMaxAmount());
        // An empty lower bound reads as 0, and 20 scaled gives 200.
        assertEquals(0, wapItem.getChannels().get(1).getMinAmount());
        assertEquals(200, wapItem.getChannels().get(1).getMaxAmount());
        // The channel key is the group ID, and from AmountLimit "1,1000" with AmountList
        // "50,10,30" the bounds come out as 10 and 500, ten times the largest list entry.
        ChannelSpec<?> card = items.get(1).getChannels().get(0);
        assertEquals("RechargeCardPay", card.getChannelKey());
        assertEquals(10, card.getMinAmount());
        assertEquals(500, card.getMaxAmount());
    }
}
