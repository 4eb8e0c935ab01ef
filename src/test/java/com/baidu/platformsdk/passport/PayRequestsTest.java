/*
 * Covers PayRequests: who may pay, balance and voucher queries, order submission through each
 * channel kind, prepaid cards, bank-card quick pay and order history. setUp creates the paying
 * user and an order for "cp-1" but does not log in, so each test sets the login state itself.
 * Channels are ChannelSpec objects given a pay id and, for card channels, a bank-specific spec.
 * The server records each order's pay id, status and owner, and the tests read these back to show
 * a request took effect, not only that a callback fired.
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.channel.gamecard.GameCardSpec;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;
import com.baidu.platformsdk.pay.channel.weixin.CashOrder;
import com.baidu.platformsdk.pay.coder.ActivityResult;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.coder.CashPayResult;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;
import com.baidu.platformsdk.pay.coder.JumpOrderResult;
import com.baidu.platformsdk.pay.coder.ParameterOrderResult;
import com.baidu.platformsdk.pay.coder.PasswordFlagInfo;
import com.baidu.platformsdk.pay.coder.PasswordStateInfo;
import com.baidu.platformsdk.pay.coder.OrderQueryResult;
import com.baidu.platformsdk.pay.coder.SmsConfirmResult;
import com.baidu.platformsdk.pay.coder.UserAssetsResult;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.PayType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayRequestsTest extends StandIn {

    private String uid;
    private OrderInfo order;
    private ChannelSpec<PayType> aliPay;

    @Before
    public void setUp() {
        uid = server.createUser("payer", "secret1");
        // Its cooperator serial "cp-1" is what queryOrderByCooperatorSerial later looks up.
        order = OrderInfo.create("cp-1", "Gems", 60, 1, "cp-uid");
        aliPay = channel(new ChannelSpec<PayType>(), "1001", null);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void onlyAFullAccountMayPay() {
        // These calls are refused synchronously with false. The main looper is then idled and the
        // code is still null, showing that no callback was ever delivered.
        Answer never = new Answer();
        // Neither no login nor a guest login yields a pay user; only a full account does.
        assertNull(PayRequests.getLoginPayUser(context));
        assertFalse(PayRequests.queryUserAssets(context, never));
        logIn(null, null);
        assertNull(PayRequests.getLoginPayUser(context));
        assertFalse(PayRequests.queryActivities(context, never));
        assertFalse(PayRequests.submitCashPayment(context, aliPay, order, null, null, never));
        assertFalse(PayRequests.bindCard(context, "4111111111111111", never));
        assertFalse(PayRequests.queryOrderByCashSerial(context, "1", never));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(never.code);
        logIn("payer", "secret1");
        assertEquals(uid, PayRequests.getLoginPayUser(context).getUid());
    }

    @Test
    public void balanceAndVoucherQueries() {
        server.user(uid).balance = 1234;
        server.addVoucher(uid, 50, 0);
        logIn("payer", "secret1");
        // queryUserAssets reports 12340 for a server balance of 1234, while queryOriginalBalance
        // below returns 1234 unchanged.
        assertEquals(12340, this.<UserAssetsResult>ok(a -> PayRequests.queryUserAssets(context, a)).getAccountMoney());
        assertNotNull(this.<ActivityResult>ok(a -> PayRequests.queryActivities(context, a)));
        PasswordStateInfo original = ok(a -> PayRequests.queryOriginalBalance(context, 60, a));
        assertEquals(1234, original.getAmountInfo().getAmount());
        AmountInfo vouchers = ok(a -> PayRequests.queryVoucherBalance(context, 60, a));
        assertEquals(1, vouchers.getVoucherList().size());
        PasswordFlagInfo kudian = ok(a -> PayRequests.queryKudianBalance(context, 60, a));
        assertFalse(kudian.isPasswordSet());
    }

    @Test
    public void submissionsMakeUnpaidOrders() {
        // The voucher and takeDirectPayments are set up before the login, so the later voucher
        // query and submissions see them.
        server.addVoucher(uid, 60, 0);
        server.takeDirectPayments(true);
        logIn("payer", "secret1");
        AmountInfo vouchers = ok(a -> PayRequests.queryVoucherBalance(context, 60, a));
        // The voucher's action info is passed to submitPayNoChannel, which pays that order from
        // the voucher.
        ActionInfo useVoucher = vouchers.getVoucherList().get(0).getActionInfo();
        CashPayResult cash = ok(a -> PayRequests.submitCashPayment(context, aliPay, order, null, null, a));
        CashOrderResult noChannel = ok(a -> PayRequests.submitPayNoChannel(context, null, useVoucher, order, a));
        JumpOrderResult jump = ok(a -> PayRequests.submitCashOrderJump(context, aliPay, null, null, null, order, a));
        ParameterOrderResult parameter = ok(a -> PayRequests.submitCashOrderParameter(context, aliPay, null, null, null, order, a));
        CashOrder wallet = ok(a -> PayRequests.submitCashOrder(context, aliPay, null, null, null, order, "1", "3", "7", a));
        // the voucher covers the whole order, so that one is paid
        assertEquals(1, server.order(noChannel.getCashOrderSerial()).status);
        // Every other submission leaves an unpaid order, status 0, owned by the logged-in user.
        for (String serial : new String[] {cash.getCashOrderSerial(), jump.getCashOrderSerial(), parameter.getCashOrderSerial(), wallet.getOrderSerial()}) {
            assertEquals(0, server.order(serial).status);
            assertEquals(uid, server.order(serial).uid);
        }
    }

    @Test
    public void prepaidCardsPayByNumberAndPassword() {
        logIn("payer", "secret1");
        RechargeCardSpec mobile = new RechargeCardSpec();
        mobile.setBankId("MOBILE");
        GameCardSpec game = new GameCardSpec();
        game.setBankId("GAME");
        // Well-formed card number and password pairs create orders that keep their channel's pay
        // id. The "1" and "2" pair below is refused with ERR_REFUSED.
        CashOrderResult phoneCard = ok(a -> PayRequests.submitRechargeCardPay(context, channel(new ChannelSpec<>(), "1005", mobile),
                null, null, null, order, "12345678901234567", "123456789012345678", a));
        CashOrderResult gameCard = ok(a -> PayRequests.submitGameCardPay(context, channel(new ChannelSpec<>(), "1006", game),
                null, null, null, order, "1234567890123456", "1234567890123456", a));
        assertEquals("1005", server.order(phoneCard.getCashOrderSerial()).payId);
        assertEquals("1006", server.order(gameCard.getCashOrderSerial()).payId);
        Answer<CashOrderResult> shortCard = new Answer<>();
        PayRequests.submitRechargeCardPay(context, channel(new ChannelSpec<>(), "1005", mobile), null, null, null, order, "1", "2",
                shortCard);
        assertEquals(PlatformServer.ERR_REFUSED, (int) shortCard.await().code);
    }

    @Test
    public void bankCardQuickPay() {
        server.user(uid).phone = "13800000000";
        logIn("payer", "secret1");
        ChannelSpec<PayType> quickPay = channel(new ChannelSpec<PayType>(), "1004", null);
        // The card is bound first, so that the query returns it and the bind-result and
        // default-card calls can use it.
        this.<Void>ok(a -> PayRequests.bindCard(context, "4111111111111111", a));
        List<BankCard> cards = ok(a -> PayRequests.queryBankCards(context, quickPay, a));
        BankCard card = cards.get(0);
        this.<Void>ok(a -> PayRequests.queryBindResult(context, quickPay, card, a));
        this.<Void>ok(a -> PayRequests.setDefaultCard(context, "4111111111111111", a));
        // The confirm step uses the SMS code sent to the phone given to the user at the start of
        // this test.
        SmsConfirmResult sms = ok(a -> PayRequests.submitBankCardSms(context, quickPay, card, null, null, null, order, a));
        this.<Void>ok(a -> PayRequests.confirmSmsCode(context, quickPay, null, sms, server.lastSmsCode("13800000000"),
                null, null, order, a));
        Answer<Void> unpaid = new Answer<>();
        // After confirmation the card payment is still reported as ERR_PENDING, so a bare Answer
        // is used.
        PayRequests.queryCardPayResult(context, sms, quickPay, order, unpaid);
        assertEquals(PlatformServer.ERR_PENDING, (int) unpaid.await().code);
        this.<Void>ok(a -> PayRequests.unbindCard(context, "4111111111111111", a));
        // After unbinding, the secondary card query returns an empty list.
        assertTrue(this.<List<BankCard>>ok(a -> PayRequests.queryBankCardsSecondary(context, quickPay, a)).isEmpty());
    }

    @Test
    public void orderHistory() {
        logIn("payer", "secret1");
        JumpOrderResult jump = ok(a -> PayRequests.submitCashOrderJump(context, aliPay, null, null, null, order, a));
        String serial = jump.getCashOrderSerial();
        assertEquals(serial, this.<OrderQueryResult>ok(a -> PayRequests.queryOrderByCashSerial(context, serial, a)).getOrderSerial());
        // Marking the order paid on the server is what lets the query by cooperator serial return
        // STATUS_SUCCESS.
        server.markPaid(serial);
        OrderQueryResult paid = ok(a -> PayRequests.queryOrderByCooperatorSerial(context, "cp-1", a));
        assertEquals(OrderQueryResult.STATUS_SUCCESS, paid.getStatus());
        // The bean-order page lists this one order with amount "6.00", and the consume page lists
        // its cash serial first.
        BaiduBeanOrderPage beans = ok(a -> PayRequests.queryBeanOrders(context, "0", "", 1, 10, a));
        assertEquals(1, beans.getOrders().size());
        assertEquals("6.00", beans.getOrders().get(0).getAmount());
        ConsumeOrderPage consumed = ok(a -> PayRequests.queryConsumeOrders(context, "0", "", 1, 10, a));
        assertEquals(serial, consumed.getOrders().get(0).getCashOrderSerial());
    }

    /**
     * Sets the pay id and spec on the given channel and returns the same object, so a new
     * ChannelSpec can be built inline.
     */
    private static <T> ChannelSpec<T> channel(ChannelSpec<T> channel, String payId, T spec) {
        channel.setPayId(payId);
        channel.setSpec(spec);
        return channel;
    }
}
