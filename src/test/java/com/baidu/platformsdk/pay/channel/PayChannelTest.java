/*
 * Drives each payment channel's startPay inside an activity against a PlatformServer. Setup logs
 * the payer in and shows a CashierView home page in a ViewControllerManager. It then fetches the
 * server's channel list and keeps each ChannelSpec by id. channel() sets a channel up with an
 * order, its spec and an optional ActionInfo, and records every reported PayResultType in heard.
 * Results arrive asynchronously, so tests poll with waitFor, which alternates idling the main
 * looper with short sleeps. Once a result is in, tests read the shown page through resource ids.
 */
package com.baidu.platformsdk.pay.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.passport.PayRequests;
import com.baidu.platformsdk.pay.cashier.CashierView;
import com.baidu.platformsdk.pay.channel.base.BaseChannel;
import com.baidu.platformsdk.pay.channel.tencentwap.TencentWapChannel;
import com.baidu.platformsdk.pay.channel.voucher.KudianVoucherChannel;
import com.baidu.platformsdk.pay.channel.weixin.WeixinWalletChannel;
import com.baidu.platformsdk.pay.coder.PasswordFlagInfo;
import com.baidu.platformsdk.pay.coder.OrderQueryResult;
import com.baidu.platformsdk.pay.coder.PaymentChannelRequest;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.StatInfo;
import com.baidu.platformsdk.pay.result.PayResultType;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/**
 * Each channel's startPay in an activity, against the platform server stand-in, with the channels
 * the stand-in lists: Tencent WAP and the wallet app with a fixed or a chosen amount, and the
 * voucher and Kudian payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {

    private PlatformServer server;
    private String uid;
    private Activity activity;
    private ViewControllerManager frame;
    private CashierView home;
    private View homeView;
    /**
     * channel() looks specs up here by id; a null id yields a null spec, which is how the voucher
     * and Kudian channel is set up.
     */
    private final Map<String, ChannelSpec<?>> specs = new HashMap<String, ChannelSpec<?>>();
    /**
     * The result type of every channel callback, in the order received; tests compare it whole or
     * wait for it to grow.
     */
    private final List<PayResultType> heard = new ArrayList<PayResultType>();

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        ApiConfig.payServerUrl = ApiConfig.payUrl = ApiConfig.cardServiceUrl = server.url();
        uid = server.createUser("payer", "secret");
        logIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new ViewControllerManager(activity);
        homeView = new View(activity);
        // An anonymous CashierView with an empty view, so shown() can be compared with homeView
        // when a channel returns to it.
        home = new CashierView(frame) {
            @Override
            protected View onCreateView(Activity owner) {
                return homeView;
            }
        };
        frame.showNext(home, null);
        // The channel request's answer is parsed into items, and each item may carry several
        // specs; all of them are flattened into specs.
        for (ChannelItem item : new PaymentChannelParser().parseChannels(activity,
                Answer.of(PaymentChannelRequest.create(activity)).result)) {
            for (ChannelSpec<?> spec : item.getChannels()) {
                specs.put(spec.getId(), spec);
            }
        }
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        // cloudGame is static, so resetting it keeps the cloud-game test from changing later
        // tests.
        ApiConfig.cloudGame = false;
        server.stop();
    }

    @Test
    public void tencentWapChosenAmountGoesThroughThePayPageToItsResult() throws Exception {
        // An amount of 0 makes the channel ask for one, so the amount page comes first; the next
        // test's 60 opens the pay page at once.
        OrderInfo order = OrderInfo.create("cp-1", "Gems", 0, 1, "cp-uid");
        channel(new TencentWapChannel(), order, "TencentWap", null).startPay();
        ViewGroup amounts = view("bdp_pay_money_amounts");
        assertEquals(4, amounts.getChildCount());
        EditText input = view("bdp_pay_money_input");
        // 0.5 is below the 1.0 minimum in the expected toast, so paying only shows the toast and
        // the same input stays on screen.
        input.setText("0.5");
        view("bdp_pay_money_pay").performClick();
        assertEquals("请输入 1.0 至 2000.0 元之间的金额", ShadowToast.getTextOfLatestToast());
        assertSame(input, view("bdp_pay_money_input"));

        // The second preset fills in 30.0, and the order the server records has amount 300 in
        // jiao.
        amounts.getChildAt(1).performClick();
        assertEquals("30.0", input.getText().toString());
        view("bdp_pay_money_pay").performClick();
        WebView web = payPage();
        // The order serial is the CashOrderSerial query parameter of the URL the pay page loaded.
        PlatformServer.Order o = server.order(serialOf(shadowOf(web).getLastLoadedUrl()));
        assertEquals(300, o.amount);
        // A link to another server path is left to the WebView (false), while the page's done link
        // is taken by the client (true) and ends the payment.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "wap/help"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(web, "done")));

        // the stand-in takes no money: the page reports the order submitted, not paid
        assertEquals(Arrays.asList(PayResultType.submit), heard);
        assertEquals("订单已提交，等待支付结果", text("bdp_pay_result_type"));
        assertEquals("30.0 元", text("bdp_pay_result_amount"));
        assertEquals("Tenpay WAP", text("bdp_pay_result_title"));
        assertEquals(o.serial, text("bdp_pay_result_serial"));
        view("bdp_pay_result_close").performClick();
        // Closing the result page finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tencentWapFixedAmountOpensThePayPageAtOnce() throws Exception {
        channel(new TencentWapChannel(), OrderInfo.create("cp-2", "Gems", 60, 1, "cp-uid"), "TencentWap", null).startPay();
        WebView web = payPage();
        assertEquals(60, server.order(serialOf(shadowOf(web).getLastLoadedUrl())).amount);
        // Following the page's cancel link reports fail, and the result page shows the message the
        // server gave.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(web, "cancel"));
        assertEquals(Arrays.asList(PayResultType.fail), heard);
        assertEquals("Cancelled", text("bdp_pay_result_message"));
    }

    @Test
    public void walletPluginMissingOffersOtherMeansOrInstall() {
        BaseChannel wallet = channel(new WeixinWalletChannel(), OrderInfo.create("cp-3", "Gems", 0, 1, "cp-uid"),
                "WeixinWallet", null);
        // pluginDialog chooses the first preset and pays, then waits for the ConfirmDialog that
        // asks for the plug-in.
        AlertDialog dialog = pluginDialog(wallet);
        assertEquals("尚未安装微信支付插件，安装后才能支付", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("其他方式支付", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button closes the dialog and returns to the home page without reporting a
        // result.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertSame(homeView, shown());

        dialog = pluginDialog(wallet);
        assertEquals("安装", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // the upgrade the server named goes to the plug-in, which has none; loading ends, no result
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog is a different one from the plug-in dialog, and it is already
        // dismissed.
        assertTrue(loading != dialog && !loading.isShowing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void walletOrderRefusedThenMadeAndLeftUnpaid() {
        server.setWalletPluginVersion(0);
        // An amount of 5 jiao is refused by the server with a toast, and no result reaches the
        // listener.
        channel(new WeixinWalletChannel(), OrderInfo.create("cp-4", "Gems", 5, 1, "cp-uid"), "WeixinWallet", null)
                .startPay();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("amount outside the channel's limits", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        // With 60 the order is created but not paid: the result is fail, and the server's order
        // keeps amount 60 and status 0.
        channel(new WeixinWalletChannel(), OrderInfo.create("cp-5", "Gems", 60, 1, "cp-uid"), "WeixinWallet", null)
                .startPay();
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList(PayResultType.fail), heard);
        assertEquals("unpaid: the wallet app is not installed", text("bdp_pay_result_message"));
        PlatformServer.Order o = server.order(text("bdp_pay_result_serial"));
        assertEquals(60, o.amount);
        assertEquals(0, o.status);
    }

    @Test
    public void cloudGameWalletOrderGoesToTheUnpaidPaymentPage() {
        ApiConfig.cloudGame = true;
        // With cloudGame on the order is still created with amount 60, but the result reported is
        // fail.
        channel(new WeixinWalletChannel(), OrderInfo.create("cp-6", "Gems", 60, 1, "cp-uid"), "WeixinWallet", null)
                .startPay();
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList(PayResultType.fail), heard);
        assertEquals("无法打开云游戏支付页面，支付失败", text("bdp_pay_result_message"));
        assertEquals(60, server.order(text("bdp_pay_result_serial")).amount);
    }

    @Test
    public void voucherAndKudianPaymentsSucceedOrFail() {
        // Gives the payer a 60 voucher with no condition and a Kudian of 20; their ActionInfos
        // come from the two balance queries and are passed to coupon().
        server.addVoucher(uid, 60, 0);
        server.addKudian(uid, 20);
        Answer<AmountInfo> vouchers = new Answer<AmountInfo>();
        PayRequests.queryVoucherBalance(activity, 60, vouchers);
        ActionInfo voucher = vouchers.await().result.getVoucherList().get(0).getActionInfo();
        Answer<PasswordFlagInfo> kudians = new Answer<PasswordFlagInfo>();
        PayRequests.queryKudianBalance(activity, 60, kudians);
        ActionInfo kudian = kudians.await().result.getAmountInfo().getKudianList().get(0).getActionInfo();
        // by default the stand-in takes no payment: the order stays submitted and the voucher listed
        assertEquals("支付失败", coupon(KudianVoucherChannel.TYPE_VOUCHER, voucher));
        assertEquals("payment not taken: the stand-in takes no money", text("bdp_pay_result_message"));
        Answer<OrderQueryResult> unpaid = new Answer<OrderQueryResult>();
        // cp-c is the cooperator serial that coupon() always uses, so this queries the order just
        // attempted.
        PayRequests.queryOrderByCooperatorSerial(activity, "cp-c", unpaid);
        assertEquals(OrderQueryResult.STATUS_SUBMIT, unpaid.await().result.getStatus());
        assertEquals(1, server.user(uid).vouchers.size());

        // Once the server takes direct payments, the voucher pays the order: the order gets 60
        // coupon money and status 1, and the voucher is removed.
        server.takeDirectPayments(true);
        assertEquals("支付成功", coupon(KudianVoucherChannel.TYPE_VOUCHER, voucher));
        assertEquals(60, server.order(text("bdp_pay_result_serial")).couponMoney);
        assertEquals(1, server.order(text("bdp_pay_result_serial")).status);
        assertTrue(server.user(uid).vouchers.isEmpty());
        assertEquals("账户支付", text("bdp_pay_result_title"));

        // the Kudian covers 2 of the 6 yuan and the balance is empty
        assertEquals("支付失败", coupon(KudianVoucherChannel.TYPE_KUDIAN, kudian));
        assertEquals("balance insufficient", text("bdp_pay_result_message"));
        // 40 on the balance plus the 20 Kudian cover the 60 order, and the balance ends at 0.
        server.user(uid).balance = 40;
        assertEquals("支付成功", coupon(KudianVoucherChannel.TYPE_KUDIAN, kudian));
        assertEquals(0, server.user(uid).balance);
        // Four payments, four results in order: each failure followed by the success after the
        // server was changed.
        assertEquals(Arrays.asList(PayResultType.fail, PayResultType.success, PayResultType.fail, PayResultType.success),
                heard);
    }

    @Test
    public void noLoginUserOrNoServerShowAnErrorAndNoResult() {
        // With no user each channel fails before any request and shows the toast synchronously, so
        // no waitFor is needed here.
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        for (BaseChannel channel : threeChannels()) {
            ShadowToast.reset();
            channel.startPay();
            assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        logIn();
        // With the server stopped the requests fail and the toast comes later, so each channel
        // waits for it; the loading dialog must be closed either way.
        server.stop();
        for (BaseChannel channel : threeChannels()) {
            ShadowToast.reset();
            channel.startPay();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(heard.isEmpty());
    }

    private List<BaseChannel> threeChannels() {
        // Each channel gets a fixed 60 order so none stops at the amount page; the voucher and
        // Kudian channel takes no spec id.
        return Arrays.asList(
                channel(new TencentWapChannel(), OrderInfo.create("cp-7", "Gems", 60, 1, "cp-uid"), "TencentWap", null),
                channel(new WeixinWalletChannel(), OrderInfo.create("cp-8", "Gems", 60, 1, "cp-uid"), "WeixinWallet", null),
                channel(new KudianVoucherChannel(home), OrderInfo.create("cp-9", "Gems", 60, 1, "cp-uid"), null, null));
    }

    private void logIn() {
        // Sets the payer as the logged-in user with a session opened on the server, without going
        // through the login calls.
        BDPlatformPassportContext.getInstance().setLoginUser(new LoginUser(uid, "payer", server.openSession(uid), false));
    }

    private BaseChannel channel(BaseChannel channel, OrderInfo order, String specId, ActionInfo action) {
        // The listener keeps only the result type; the code and message are dropped.
        return channel.setup(frame, order, specs.get(specId), new StatInfo(), null, null, action,
                (code, msg, type) -> heard.add(type));
    }

    /** Pays a 6 yuan order with the voucher or Kudian; returns the result page's outcome. */
    private String coupon(int payType, ActionInfo action) {
        // Counting results first lets waitFor wait for this payment's result rather than an
        // earlier one.
        int before = heard.size();
        // Always a 60 order with serial cp-c; payType selects voucher or Kudian payment.
        channel(new KudianVoucherChannel(home, payType), OrderInfo.create("cp-c", "Gems", 60, 1, "cp-uid"), null, action)
                .startPay();
        waitFor(() -> heard.size() > before);
        return text("bdp_pay_result_type");
    }

    /** Chooses 6 yuan and pays; the server asks for the plug-in. */
    private AlertDialog pluginDialog(BaseChannel wallet) {
        wallet.startPay();
        ((ViewGroup) view("bdp_pay_money_amounts")).getChildAt(0).performClick();
        view("bdp_pay_money_pay").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private WebView payPage() {
        waitFor(() -> shown() instanceof WebView);
        return (WebView) shown();
    }

    private static String serialOf(String url) {
        return android.net.Uri.parse(url).getQueryParameter("CashOrderSerial");
    }

    /** The address the pay page's link of this id goes to. */
    private static String link(WebView web, String id) throws Exception {
        // Fetches the page the WebView last loaded and finds the anchor with this id; the regex
        // needs id to come directly before href.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            // Unescapes the HTML entity so the address has plain ampersands between its
            // parameters.
            return m.group(1).replace("&amp;", "&");
        }
    }

    private View shown() {
        // The page the manager shows sits two levels below the content frame, which is where the
        // homeView comparison finds it.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private View find(String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(String id) {
        V view = (V) find(id);
        // The id is the assertion's label, so a missing view names itself.
        assertTrue(id, view != null);
        return view;
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds, checking the condition
        // before each round; the final assert fails if it never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test as a failure.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
