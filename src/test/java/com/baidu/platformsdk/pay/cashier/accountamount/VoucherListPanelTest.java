/*
 * Tests VoucherListPanel on vouchers fetched from a PlatformServer user. Each test adds coupons to
 * the user, queries the voucher balance for the ORDER amount through PayRequests, builds an
 * AccountAmountModel from the answer, and shows the panel inside a Host controller. Rows are read
 * back through the list adapter and resource names. Clicks go through performItemClick, so the
 * panel updates the model and calls its listener; the listener's vouchers are collected in
 * selections. The tests cover row rendering per voucher type, toggling the selection, the default
 * choice against the balance, scrolling, list height and replacing the vouchers.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.passport.PayRequests;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.ApiConfig;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

/**
 * The voucher list panel on the balance answer of the platform server stand-in, shown by a
 * ViewControllerManager in an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherListPanelTest {

    /**
     * The order amount in jiao (60 is 6.00) that each voucher's condition is compared with; a
     * voucher with a condition of 100 is shown as unusable against it.
     */
    private static final long ORDER = 60;

    private PlatformServer server;
    private PlatformServer.User user;
    private Activity activity;
    private ViewControllerManager manager;
    private AccountAmountModel model;
    private VoucherListPanel panel;
    private ListView list;
    /**
     * Every voucher handed to the panel's listener, in order, including null when a click clears
     * the choice.
     */
    private final List<Voucher> selections = new ArrayList<>();

    /**
     * A minimal ViewController whose view is the panel's root; panel must be assigned before
     * showNext asks the host for its view.
     */
    private class Host extends ViewController {
        Host(ViewControllerManager manager) {
            super(manager);
        }

        @Override
        protected View onCreateView(Activity owner) {
            return panel.getRootView();
        }
    }

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        ApiConfig.payUrl = server.url();
        String uid = server.createUser("payer", "secret");
        user = server.user(uid);
        // Logs the payer in directly with a session opened on the server, without the login calls,
        // so the voucher query runs as this user.
        BDPlatformPassportContext.getInstance().setLoginUser(new LoginUser(uid, "payer", server.openSession(uid), false));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ViewControllerManager(activity);
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        server.stop();
    }

    @Test
    public void rowsShowEachVoucherType() {
        voucher(20, 0, 1, 0);
        voucher(50, 0, 2, 0);
        voucher(30, 0, 4, 0);
        voucher(30, 0, 4, 1);
        voucher(85, 0, 5, 0);
        // Added last so it becomes row 5: its condition of 100 exceeds the 60 order, and its
        // expiry is moved to tomorrow; the row 5 checks below depend on both.
        PlatformServer.Coupon far = voucher(20, 100, 1, 0);
        far.expireTime = LocalDate.now().plusDays(1).toString();
        show();

        assertEquals(View.GONE, view(panel.getRootView(), "bdp_vocher_package_nothing").getVisibility());
        assertEquals(6, list.getAdapter().getCount());
        // Amounts are kept in jiao and shown divided by ten: 20 shows as "2" and 50 as "5". Type 4
        // shows 30 with a currency sign, or as a percentage with rebate type 1. Type 5 shows 85 as
        // "8.5".
        assertRow(0, "2", "元");
        assertRow(1, "5", "元");
        assertRow(2, "¥3", "返");
        assertRow(3, "3%", "返");
        assertRow(4, "8.5", "折");
        assertRow(5, "2", "元");

        View row = row(0);
        assertEquals("代金券-Voucher 2.00", text(row, "bdp_pay_voucher_title"));
        assertEquals("Any order", text(row, "bdp_pay_voucher_des"));
        assertEquals("有效期至2099-12-31", text(row, "bdp_pay_voucher_expire"));
        assertEquals(View.GONE, view(row, "bdp_pay_voucher_expire_end").getVisibility());
        assertEquals(View.GONE, view(row, "bdp_pay_voucher_diffConditionMoney").getVisibility());
        assertStyle(row, "bdp_bg_round_voucher", "#ff9249", false);

        row = row(5);
        assertEquals(View.VISIBLE, view(row, "bdp_pay_voucher_expire_end").getVisibility());
        assertEquals(View.VISIBLE, view(row, "bdp_pay_voucher_diffConditionMoney").getVisibility());
        // The 4.00 in the expected text is the condition 100 less the order 60, which is 40 jiao.
        assertEquals("还差4.00元可用", text(row, "bdp_pay_voucher_diffConditionMoney"));
        assertStyle(row, "bdp_bg_round_voucher_unenable", "#999999", false);
    }

    @Test
    public void clicksSelectAndDeselectButUnusableRowsIgnoreThem() {
        voucher(20, 0, 1, 0);
        voucher(50, 0, 1, 0);
        voucher(30, 100, 1, 0);
        show();
        // Taken from the adapter, so assertSame proves the model holds the very object the list
        // shows.
        Voucher first = voucher(0);

        click(0);
        assertSame(first, model.getSelectedVoucher());
        assertEquals(Collections.singletonList(first), selections);
        assertStyle(row(0), "bdp_bg_round_voucher_selected", "#ff9249", true);

        // Clicking another row moves the selection to it, and row 0 goes back to the unselected
        // style.
        click(1);
        assertSame(voucher(1), model.getSelectedVoucher());
        assertSame(voucher(1), panel.getSelectedVoucher());
        assertStyle(row(0), "bdp_bg_round_voucher", "#ff9249", false);

        // Clicking the selected row again clears the choice, and the listener is still called,
        // with null, as the third entry.
        click(1);
        assertNull(model.getSelectedVoucher());
        assertNull(selections.get(2));

        // Row 2's condition of 100 exceeds the order, so the click changes nothing and the
        // listener is not called: selections stays at three.
        click(2);
        assertNull(model.getSelectedVoucher());
        assertEquals(3, selections.size());
    }

    @Test
    public void defaultChoiceWithAndWithoutBalance() {
        // No balance: the first voucher, or none when the first is unusable.
        assertEquals(20, defaultChoice(0, new long[][] {{20, 0}, {50, 0}}));
        assertEquals(-1, defaultChoice(0, new long[][] {{20, 100}, {50, 0}}));
        // A balance that covers the order: the voucher of the largest amount, also when it is the only one.
        assertEquals(50, defaultChoice(100, new long[][] {{20, 0}, {30, 0}, {50, 0}}));
        assertEquals(30, defaultChoice(100, new long[][] {{30, 0}}));
        // ... unless the balance does not cover that voucher, or the largest is unusable: the first.
        assertEquals(20, defaultChoice(70, new long[][] {{20, 0}, {80, 0}}));
        // The 80 voucher needs 100, above the 60 order, so it is unusable and the first voucher
        // wins.
        assertEquals(20, defaultChoice(100, new long[][] {{20, 0}, {80, 100}}));
        // A balance short of the order: the first.
        assertEquals(20, defaultChoice(30, new long[][] {{20, 0}, {50, 0}}));
        // No vouchers at all: the answer has no list, the panel shows its empty view.
        assertEquals(-1, defaultChoice(100, new long[0][]));
        // This reads the panel left by the last defaultChoice call, which had no vouchers.
        assertEquals(View.VISIBLE, view(panel.getRootView(), "bdp_vocher_package_nothing").getVisibility());
    }

    @Test
    public void setVouchersScrollToSelectedAndAdjustHeight() {
        // Twelve vouchers are more than the list can show at once, so only some rows are laid out.
        for (int i = 1; i <= 12; i++) {
            voucher(i * 10, 0, 1, 0);
        }
        show();
        idle();
        int shown = list.getChildCount();
        assertTrue(shown > 0 && shown < 12);

        click(10);
        // Row 10 is selected and then scrolled to; idling runs the pending main-looper work before
        // the visible positions are read.
        panel.scrollToSelected();
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(list.getLastVisiblePosition() >= 10);

        // After adjustListViewHeight the list's height must equal all twelve rows, each measured
        // unconstrained, plus the eleven dividers between them, so every row becomes a child.
        panel.adjustListViewHeight(list);
        idle();
        int rows = 0;
        for (int i = 0; i < 12; i++) {
            View row = row(i);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row takes its natural
            // height.
            row.measure(0, 0);
            rows += row.getMeasuredHeight();
        }
        assertEquals(rows + 11 * list.getDividerHeight(), list.getLayoutParams().height);
        assertEquals(12, list.getChildCount());

        // The server's vouchers are replaced by one and fetched again. After setVouchers with that
        // list, then an empty list, then null, the adapter still shows that single voucher, so
        // empty and null inputs do not replace the rows.
        user.vouchers.clear();
        voucher(70, 0, 2, 0);
        List<Voucher> fresh = query().getVoucherList();
        panel.setVouchers(fresh);
        panel.setVouchers(new ArrayList<Voucher>());
        panel.setVouchers(null);
        assertEquals(1, list.getAdapter().getCount());
        assertRow(0, "7", "元");
    }

    /** The amount in jiao of the default voucher, -1 for none. */
    private long defaultChoice(long balance, long[][] vouchers) {
        user.balance = balance;
        user.vouchers.clear();
        for (long[] v : vouchers) {
            voucher(v[0], v[1], 1, 0);
        }
        show();
        // ensureSelectedVoucher picks the default and stores it in the model, and the model must
        // hold the same object.
        Voucher chosen = panel.ensureSelectedVoucher();
        assertSame(chosen, model.getSelectedVoucher());
        // getMoney times ten, rounded, gives the amount back in jiao: 2.0 becomes 20.
        return chosen == null ? -1 : Math.round(chosen.getMoney() * 10);
    }

    /**
     * Adds a coupon with its amount and condition in jiao, then sets its type and rebate type on
     * the server object before any query reads them.
     */
    private PlatformServer.Coupon voucher(long jiao, long condition, int type, int rebateType) {
        PlatformServer.Coupon c = server.addVoucher(user.uid, jiao, condition);
        c.type = type;
        c.rebateType = rebateType;
        return c;
    }

    private AmountInfo query() {
        Answer<AmountInfo> answer = new Answer<>();
        // The call's return says whether the request was sent; await then blocks until the
        // callback, and the code must be zero.
        assertTrue(PayRequests.queryVoucherBalance(activity, ORDER, answer));
        assertEquals(0, (int) answer.await().code);
        return answer.result;
    }

    private void show() {
        // A new model, host and panel each time, so defaultChoice can show again after changing
        // the server's data; the listener records every voucher it receives.
        model = new AccountAmountModel(query(), OrderInfo.create("cp-1", "Gems", ORDER, 1, "cp-uid"));
        Host host = new Host(manager);
        panel = new VoucherListPanel(host, model, (voucher, kudian) -> selections.add(voucher));
        manager.showNext(host, null);
        // The list is found in the activity's window, so it is the one the manager actually shows.
        list = (ListView) view(activity.getWindow().getDecorView(), "bdp_lv_vocher");
    }

    private void click(int position) {
        // The id passed equals the position, and no row view is given.
        list.performItemClick(null, position, position);
    }

    private Voucher voucher(int position) {
        return (Voucher) list.getAdapter().getItem(position);
    }

    private View row(int position) {
        // A fresh row built without a recycled view, so it reflects the adapter's current state,
        // such as the checked box.
        return list.getAdapter().getView(position, null, list);
    }

    private void assertRow(int position, String amount, String unit) {
        View row = row(position);
        assertEquals(amount, text(row, "bdp_pay_voucher_name"));
        assertEquals(unit, text(row, "bdp_pay_voucher_yuan"));
    }

    private void assertStyle(View row, String background, String color, boolean checked) {
        // Compares the resource id the background drawable was created from, as recorded by
        // Robolectric's shadow.
        assertEquals(id("drawable", background),
                shadowOf(view(row, "rl_voucher_bg").getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor(color), ((TextView) view(row, "bdp_pay_voucher_name")).getCurrentTextColor());
        assertEquals(checked, ((CheckBox) view(row, "bdp_voucher_check")).isChecked());
    }

    private String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private View view(View root, String name) {
        return root.findViewById(id("id", name));
    }

    private int id(String type, String name) {
        // Looks the name up among the activity's package resources; getIdentifier returns 0 when
        // no resource has that name.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
