/*
 * Builds and shows the last page of a pay. show reports a pay_result event and asks the manager to
 * display this controller, and the manager then calls onCreateView to inflate the layout and fill
 * its text views. The outcome text comes from a string resource named after the PayResultType
 * constant. The amount is the order's pay money shown in yuan, and the close button ends the
 * activity.
 */
package com.baidu.platformsdk.pay.result;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.analytics.EventReporter;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.pay.model.StatInfo;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.StringResUtil;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * The last page of a pay: its outcome, amount, channel title, message and order serial. Closing it
 * ends the pay activity.
 */
public class PayResultPage extends ViewController {

    private final PayResultType type;
    private final OrderInfo orderInfo;
    private final StatInfo statInfo;
    private final String title;
    private final String message;
    private final String orderSerial;

    public PayResultPage(ViewControllerManager manager, PayResultType type, OrderInfo orderInfo, StatInfo statInfo,
            String title, String message, String orderSerial) {
        super(manager);
        this.type = type;
        this.orderInfo = orderInfo;
        this.statInfo = statInfo;
        this.title = title;
        this.message = message;
        this.orderSerial = orderSerial;
    }

    public void show() {
        // Copied so that the added result key stays out of the shared StatInfo table.
        Hashtable<String, String> event = new Hashtable<String, String>(statInfo.getStatData());
        event.put("result", type.name());
        EventReporter.report("pay_result", event);
        // Reporting happens before the page is shown, so the event is sent even if showing fails.
        getViewControllerManager().showNext(this, null);
    }

    @Override
    protected View onCreateView(Activity owner) {
        View view = LayoutInflater.from(owner).inflate(ResourceUtil.getLayoutId(owner, "bdp_paycenter_view_pay_result"), null);
        // The resource name is built from the enum name, so every PayResultType constant needs a
        // matching bdp_paycenter_result_ string.
        setText(view, "bdp_pay_result_type", StringResUtil.getString(owner, "bdp_paycenter_result_" + type.name()));
        setText(view, "bdp_pay_result_amount", String.format(StringResUtil.getString(owner, "bdp_paycenter_result_amount"),
                BigDecimal.valueOf(orderInfo.getPayMoney(), 1).toPlainString()));
        setText(view, "bdp_pay_result_title", title);
        setText(view, "bdp_pay_result_message", message);
        setText(view, "bdp_pay_result_serial", orderSerial);
        view.findViewById(ResourceUtil.getId(owner, "bdp_pay_result_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole activity, not just this page.
                finishActivityFromController();
            }
        });
        return view;
    }

    /**
     * Looks each view up by resource name through getContext, then sets its text; null text shows
     * as empty.
     */
    private void setText(View view, String id, String text) {
        ((TextView) view.findViewById(ResourceUtil.getId(getContext(), id))).setText(text);
    }
}
