/*
 * A cashier view that shows the order's merchandise name, a button for each configured amount
 * within the limits, a text field, and pay and back buttons. Amounts and limits are held in jiao,
 * while the buttons and the field show yuan. pay parses the field back to jiao, checks it against
 * the limits, reports a stat event and calls the listener. setAmountConfig, setOrderInfo,
 * setStatData and setOnPayMoneyListener have to be called first, since onCreateView reads the
 * order and pay reads the stats and listener.
 */
package com.baidu.platformsdk.pay.channel.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.analytics.EventReporter;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.CashierView;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;

/**
 * Lets the user pick one of the channel's amounts or enter one within its limits, in yuan, and
 * hands it on in jiao.
 */
public class PayMoneyView extends CashierView {

    private OnPayMoneyListener listener;
    private List<Long> amounts;
    private long minAmount;
    private long maxAmount;
    private OrderInfo orderInfo;
    private Hashtable<String, String> statData;
    private EditText input;

    public PayMoneyView(ViewControllerManager manager) {
        super(manager);
    }

    public void setOnPayMoneyListener(OnPayMoneyListener listener) {
        this.listener = listener;
    }

    public void setAmountConfig(List<Long> amounts, long minAmount, long maxAmount) {
        this.amounts = amounts;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setStatData(Hashtable<String, String> statData) {
        this.statData = statData;
    }

    private static String toYuan(long jiao) {
        // Scale 1 puts one decimal place: 125 jiao gives "12.5" and 100 gives "10.0".
        return BigDecimal.valueOf(jiao, 1).toPlainString();
    }

    @Override
    protected View onCreateView(Activity owner) {
        View view = LayoutInflater.from(owner).inflate(ResourceUtil.getLayoutId(owner, "bdp_paycenter_view_pay_money"), null);
        ((TextView) view.findViewById(ResourceUtil.getId(owner, "bdp_pay_money_title"))).setText(orderInfo.getMerchandiseName());
        input = (EditText) view.findViewById(ResourceUtil.getId(owner, "bdp_pay_money_input"));
        ViewGroup amountList = (ViewGroup) view.findViewById(ResourceUtil.getId(owner, "bdp_pay_money_amounts"));
        for (int i = 0; amounts != null && i < amounts.size(); i++) {
            final String yuan = toYuan(amounts.get(i));
            // Amounts outside the limits get no button; e.g. with limits 10 to 1000, an amount of
            // 5000 is skipped.
            if (amounts.get(i) >= minAmount && amounts.get(i) <= maxAmount) {
                Button button = new Button(owner);
                button.setText(yuan);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A button only fills the field with its yuan text; paying still goes
                        // through pay and its checks.
                        input.setText(yuan);
                    }
                });
                amountList.addView(button);
            }
        }
        view.findViewById(ResourceUtil.getId(owner, "bdp_pay_money_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        view.findViewById(ResourceUtil.getId(owner, "bdp_pay_money_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious(null);
            }
        });
        return view;
    }

    private void pay() {
        long jiao;
        try {
            // Yuan text becomes jiao: "12.5" gives 125, while "12.55" keeps a fraction after the
            // shift, so longValueExact throws and the amount counts as 0. Empty or non-numeric
            // text throws too.
            jiao = new BigDecimal(input.getText().toString().trim()).movePointRight(1).longValueExact();
        } catch (RuntimeException e) {
            jiao = 0;
        }
        // The zero check matters when the minimum is 0 or below; anything rejected shows the
        // limits in yuan and stops here.
        if (jiao <= 0 || jiao < minAmount || jiao > maxAmount) {
            ToastUtil.show(getContext(), String.format(StringResUtil.getString(getContext(), "bdp_paycenter_pay_money_limit"),
                    toYuan(minAmount), toYuan(maxAmount)));
            return;
        }
        // A copy of the stat table is sent, so the amount is not added to the table the caller
        // passed in.
        Hashtable<String, String> event = new Hashtable<String, String>(statData);
        event.put("amount", String.valueOf(jiao));
        EventReporter.report("pay_money", event);
        listener.onPayMoney(jiao);
    }
}
