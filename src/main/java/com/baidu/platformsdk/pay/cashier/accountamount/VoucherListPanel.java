/*
 * Shows the account's vouchers in a ListView and keeps one of them selected. The constructor
 * inflates the panel, takes the voucher list from the AccountAmountModel and installs
 * VoucherAdapter, which binds each row's amount, title, dates, spending condition and selected,
 * unusable or normal style. Row taps, ensureSelectedVoucher and setSelectedVoucher all write the
 * selection to both this panel and the model, and the SelectionCallback is told of each tap
 * change. chooseDefaultVoucher picks a default from the account balance and the largest voucher
 * amount, and the layout helpers size the list and scroll to the selection.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.AccountViewController;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.pay.cashier.callback.SelectionCallback;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.StringResUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VoucherListPanel implements View.OnClickListener {

    private long lastClickTime;
    private long lastUpdateTime;
    private Context context;
    private ListView listView;
    private LinearLayout emptyView;
    private View rootView;
    private VoucherAdapter adapter;
    private ViewController controller;
    private AccountAmountModel voucherModel;
    private SelectionCallback callback;
    /**
     * Panel-side copy of the selection, kept in step with the model by setSelectedVoucher; the
     * adapter highlights the row whose voucher is this exact object, compared by reference rather
     * than equals.
     */
    private Voucher selectedVoucher;
    /**
     * Replaced in initView by the model's list; the adapter, the tap listener and
     * chooseDefaultVoucher all read this field, so it must hold the rows being shown.
     */
    private List<Voucher> vouchers = new ArrayList();

    /**
     * Builds the whole view at once, so the controller must already supply a Context and the model
     * must already return a non-null voucher list.
     */
    public VoucherListPanel(ViewController controller, AccountAmountModel voucherModel, SelectionCallback callback) {
        this.controller = controller;
        this.voucherModel = voucherModel;
        this.callback = callback;
        initView();
    }

    private void initView() {
        context = this.controller.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_controller_voucher_list"), null);
        listView = rootView.findViewById(ResourceUtil.getId(context, "bdp_lv_vocher"));
        // From here on the panel shows the model's list; row positions index straight into it.
        vouchers = voucherModel.getVoucherList();
        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);

        // 无优惠券提示语
        emptyView = rootView.findViewById(ResourceUtil.getId(context, "bdp_vocher_package_nothing"));
        // The empty hint is decided only here, from the list read above; setVouchers does not
        // revisit it.
        if (vouchers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (vouchers != null && !vouchers.isEmpty()) {
                    final Voucher voucher = vouchers.get(position);
                    // Rows flagged unusable with "1" ignore taps entirely: the selection, the
                    // model and the callback stay untouched.
                    if ("1".equals(voucher.getUnusable())) {
                        return;
                    }
                    Voucher selectedVoucher = voucherModel.getSelectedVoucher();
                    // Tapping the row that is already selected in the model clears the selection,
                    // so each row acts as an on/off toggle; any other tap replaces the previous
                    // choice.
                    if (selectedVoucher != null && selectedVoucher.equals(voucher)) {
                        // Clears the selection in both the panel and the model, then redraws so
                        // the checkbox and highlight disappear.
                        VoucherListPanel.this.setSelectedVoucher(null);
                        adapter.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onVoucherSelected(null, null);
                        }
                    } else {
                        VoucherListPanel.this.setSelectedVoucher(voucher);
                        adapter.notifyDataSetChanged();
                        if (callback != null) {
                            // The callback gets the new panel selection; its second argument is
                            // null here, as in the clearing branch.
                            callback.onVoucherSelected(VoucherListPanel.this.getSelectedVoucher(), null);
                        }

                    }

                }
            }
        });
        bindEvents();
    }

    private void initData() {
    }

    private void bindEvents() {

    }

    /**
     * Only AccountViewController controllers are refreshed; other ViewController types are left as
     * they are.
     */
    private void refreshAccount() {
        if (controller instanceof AccountViewController) {
            ((AccountViewController) controller).refresh();
        }
    }


    public void onClick(View v) {

    }

    /**
     * Runs initView again on every call, so each call inflates a new view tree, rereads the
     * model's list and builds a new adapter and tap listener, while the selectedVoucher field is
     * kept.
     */
    public View getRootView() {
        initView();
        return rootView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private class VoucherViewHolder {
        RelativeLayout backgroundLayout;
        TextView amountText;
        TextView expireText;
        CheckBox checkBox;
        RelativeLayout infoLayout;
        TextView unitText;
        TextView titleText;
        TextView descText;
        TextView expireEndText;
        TextView conditionText;

        VoucherViewHolder() {

        }
    }

    private class VoucherAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getVoucher(i);
        }

        public int getCount() {
            return vouchers.size();
        }

        public Voucher getVoucher(int i) {
            return vouchers.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VoucherViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder built and stored as the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_paycenter_view_voucher_item_new"), null);
                holder = new VoucherViewHolder();
                holder.amountText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_name"));
                holder.expireText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_expire"));
                holder.checkBox = convertView.findViewById(ResourceUtil.getId(context, "bdp_voucher_check"));
                holder.backgroundLayout = convertView.findViewById(ResourceUtil.getId(context, "rl_voucher_bg"));
                holder.infoLayout = convertView.findViewById(ResourceUtil.getId(context, "bdp_rr_voucher_info"));
                holder.titleText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_title"));
                holder.unitText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_yuan"));
                holder.descText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_des"));
                holder.expireEndText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_expire_end"));
                holder.conditionText = convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_diffConditionMoney"));

                convertView.setTag(holder);
            } else {
                holder = (VoucherViewHolder) convertView.getTag();
            }

            final Voucher voucher = vouchers.get(position);
            Voucher.VoucherType type = voucher.getType();

            // Reset on every bind because a recycled row may still show the "返" or "折" unit from
            // its previous voucher.
            holder.unitText.setText("元");
            // amount text
            if (type == Voucher.VoucherType.Balance_Voucher) {
                String text = voucher.getAmount();
                holder.amountText.setTextSize(calculateTextSize(text, holder.unitText));
                holder.amountText.setText(text);
            } else if (type == Voucher.VoucherType.Rebate_Voucher) {
                int rebateType = voucher.getRebateType();
                String text = voucher.getAmount();
                // Sized as if the text had one more character, so rebate amounts get a smaller
                // font; for "10" the size comes from "+10" (three chars, no dot) and is 24 rather
                // than 30.
                holder.amountText.setTextSize(calculateTextSize("+" + text, holder.unitText));
                // rebateType 0 shows a fixed sum such as "¥5", 1 a percentage such as "5%"; any
                // other value leaves the amount text unset for this bind.
                if (rebateType == 0) {
                    holder.amountText.setText("¥" + text);
                    holder.unitText.setText("返");
                } else if (rebateType == 1) {
                    holder.amountText.setText(text + "%");
                    holder.unitText.setText("返");
                }
            } else if (type == Voucher.VoucherType.Discount_Voucher) {
                String text = voucher.getAmount();
                holder.amountText.setTextSize(calculateTextSize(text, holder.unitText));
                holder.amountText.setText(text);
                holder.unitText.setText("折");
            } else {
                String text = voucher.getAmount();
                holder.amountText.setTextSize(calculateTextSize(text, holder.unitText));
                holder.amountText.setText(text);
            }


            String name = voucher.getName();
            // Baidu coin vouchers always get the fixed balance-card title; other vouchers get a
            // prefix plus their name, with category "15" taking a different prefix string.
            if (type == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.titleText.setText(StringResUtil.getString(context, "bdp_paycenter_baidu_balance_card"));
            } else if (!TextUtils.isEmpty(name)) {
                if ("15".equals(voucher.getCategory()))
                    holder.titleText.setText(StringResUtil.getString(context, "bdp_paycenter_str_kudian") + name);
                else
                    holder.titleText.setText(StringResUtil.getString(context, "bdp_paycenter_str_voucher") + name);
            }

            String des = voucher.getDescription();
            // Each optional line is set both visible and gone so recycled rows do not keep the
            // state of an earlier voucher.
            if (TextUtils.isEmpty(des) || type == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(des);
            }
            String expire = voucher.getExpireTime();
            if (TextUtils.isEmpty(expire) || type == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.expireText.setVisibility(View.GONE);
            } else {
                holder.expireText.setVisibility(View.VISIBLE);
                holder.expireText.setText(context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_voucher_expire"), voucher.getExpireTime()));
            }
            // The expiry-ending marker shows only for flag "1" and is hidden for "0" and for Baidu
            // coin vouchers.
            if ("0".equals(voucher.getExpireEndFlag()) ||
                    type == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.expireEndText.setVisibility(View.GONE);
            } else if ("1".equals(voucher.getExpireEndFlag())) {
                holder.expireEndText.setVisibility(View.VISIBLE);
            }
            String diffConditionMoney = voucher.getDiffConditionMoney();

            // The spending-condition line is skipped for an empty value, the literal "0" and Baidu
            // coin vouchers; values such as "0.00" go on to the numeric check below.
            if (TextUtils.isEmpty(diffConditionMoney) || diffConditionMoney.equals("0") || type == Voucher.VoucherType.Baidu_coin_Voucher) {
                holder.conditionText.setVisibility(View.GONE);
            } else {
                //判断是否大于0
                try {
                    // Parsed with the default locale's NumberFormat, so "0.00" gives 0 and the
                    // line is hidden, while "12.5" gives 12.5 and shows it.
                    double number = NumberFormat.getInstance().parse(diffConditionMoney).doubleValue();
                    if (number > 0) {
                        holder.conditionText.setVisibility(View.VISIBLE);
                    } else {
                        holder.conditionText.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The text is formatted from the raw string, not from the parsed number, and is
                // set whether or not the parse succeeded.
                holder.conditionText.setText(String.format(
                        StringResUtil.getString(context,
                                "bdp_paycenter_diffconditionmoney"),
                        diffConditionMoney));
            }
            // item style: selected, unusable (greyed out) or normal
            if (voucher == getSelectedVoucher()) {

                holder.backgroundLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher_selected"));
                holder.infoLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher_half"));
                holder.amountText.setTextColor(Color.parseColor("#ff9249"));
                holder.unitText.setTextColor(Color.parseColor("#ff9249"));
                holder.checkBox.setChecked(true);
            } else {
                // Selection wins over the unusable style, and Baidu coin vouchers are never greyed
                // out even when flagged unusable.
                if ("1".equals(voucher.getUnusable()) && type != Voucher.VoucherType.Baidu_coin_Voucher) {
                    holder.backgroundLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher_unenable"));
                    holder.infoLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher_half_unenable"));
                    holder.amountText.setTextColor(Color.parseColor("#999999"));
                    holder.unitText.setTextColor(Color.parseColor("#999999"));
                    holder.checkBox.setChecked(false);
                } else {
                    holder.backgroundLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher"));
                    holder.infoLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_bg_round_voucher_half"));
                    holder.amountText.setTextColor(Color.parseColor("#ff9249"));
                    holder.unitText.setTextColor(Color.parseColor("#ff9249"));
                    holder.checkBox.setChecked(false);
                }
            }

            return convertView;
        }
    }

    public Voucher getSelectedVoucher() {
        return this.selectedVoucher;
    }

    /**
     * 如果尚未选中红包，则选择默认红包
     */
    public Voucher ensureSelectedVoucher() {
        if (null == selectedVoucher) {
            // The result is stored through setSelectedVoucher so the model sees the default too;
            // when no default applies the field stays null and the next call tries again.
            selectedVoucher = chooseDefaultVoucher();
            setSelectedVoucher(selectedVoucher);
        }
        return selectedVoucher;
    }

    private Voucher chooseDefaultVoucher() {
        if (vouchers == null || vouchers.isEmpty()) {
            return null;
        }

        // Without a balance the first voucher is the default unless it is flagged unusable, in
        // which case nothing is selected.
        if (!voucherModel.hasBalance()) {
            Voucher voucher = pickFirst(vouchers);
            if (null == voucher) {
                return getFirstVoucher();
            } else if (voucher.getUnusable().equals("1")) {
                return null;
            } else {
                return voucher;
            }
        } else {
            // With a sufficient balance the candidate is the voucher of largest model amount; on
            // equal amounts the earlier voucher is kept, because the comparison is strictly
            // greater.
            if (voucherModel.hasBalance() && voucherModel.isBalanceSufficient()) {
                // The candidate is the voucher of the largest amount.
                Voucher maxAmountVoucher = null;
                for (Voucher voucher : vouchers) {
                    if (maxAmountVoucher == null || voucherModel.getVoucherAmount(voucher) > voucherModel.getVoucherAmount(maxAmountVoucher)) {
                        maxAmountVoucher = voucher;
                    }
                }
                if (null == maxAmountVoucher) {
                    return getFirstVoucher();
                } else if (maxAmountVoucher.getUnusable().equals("1")) {
                    return getFirstVoucher();
                } else {
                    long baiduBalance = voucherModel.getBalance();
                    long voucherAm = voucherModel.getVoucherAmount(maxAmountVoucher);

                    // Both non-negative: balance 500 and amount 300 keep the largest voucher,
                    // balance 200 and amount 300 fall back to the first.
                    if (baiduBalance >= 0 && voucherAm >= 0) {
                        if (baiduBalance < voucherAm) {
                            return getFirstVoucher();
                        } else {
                            return maxAmountVoucher;
                        }
                    } else if (baiduBalance >= 0 && voucherAm < 0) {
                        if (baiduBalance == 0) {
                            return getFirstVoucher();
                        } else {
                            return maxAmountVoucher;
                        }
                    } else if (baiduBalance < 0 && voucherAm >= 0) {
                        if (voucherAm == 0) {
                            return maxAmountVoucher;
                        } else {
                            return getFirstVoucher();
                        }
                    } else if (baiduBalance < 0 && voucherAm < 0) {
                        if (baiduBalance > voucherAm) {
                            return getFirstVoucher();
                        } else {
                            return maxAmountVoucher;
                        }
                    }
                }
            } else if (voucherModel.hasBalance()) {
                return getFirstVoucher();
            }
        }
        return null;
    }

    private Voucher pickFirst(List<Voucher> vouchers) {
        return vouchers.get(0);
    }


    private Voucher getFirstVoucher() {
        return vouchers.get(0);
    }

    /**
     * Writes the same object to the panel and the model, so the adapter's reference check and the
     * tap listener's equals check both see it; pass null to clear.
     */
    public void setSelectedVoucher(Voucher selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
        this.voucherModel.setSelectedVoucher(this.selectedVoucher);
    }

    public void setVouchers(List<Voucher> voucherList) {
        // A null or empty list is ignored and the current rows stay; otherwise the current list
        // object is refilled in place and the rows redrawn.
        if (voucherList != null && !voucherList.isEmpty()) {
            vouchers.clear();
            vouchers.addAll(voucherList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Shorter amounts get larger sizes: "5" gives 36, "10" 30, "9.5" 30, "100" 24, "9.99" 24,
     * "1000" 22, five chars 20, six 18, seven 15, longer 11; an empty string keeps the default 32.
     */
    private int calculateTextSize(String amount, TextView unitText) {
        int length = amount.length();
        int textSize = 32;
        if (!TextUtils.isEmpty(amount)) {
            if (length == 1) {
                textSize = 36;
            } else if (length == 2) {
                textSize = 30;
            } else if (length == 3) {
                // At three or four characters a dot counts as narrow, so "9.5" keeps the two-digit
                // size 30 instead of 24.
                if (amount.contains(".")) {
                    textSize = 30;
                } else {
                    textSize = 24;
                }
            } else if (length == 4) {
                if (amount.contains(".")) {
                    textSize = 24;
                } else {
                    textSize = 22;
                }
            } else if (length == 5) {
                textSize = 20;
            } else if (length == 6) {
                textSize = 18;
            } else if (length == 7) {
                textSize = 15;
            } else if (length > 7) {
                textSize = 11;
            }
        }
        return textSize;
    }

    /**
     * 调整listview的高度以容纳所有条目
     */
    public void adjustListViewHeight(ListView list) {
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // Each row is built fresh with no recycled view and measured with 0 specs, which
            // Android reads as unspecified, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Sum of row heights plus one divider between each pair: three rows of 100 with divider 2
        // give 300 + 2 * 2 = 304.
        params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    public void scrollToSelected() {
        if (selectedVoucher != null) {
            // Found with equals; if the selection is not in the current list, indexOf returns -1
            // and that value is passed to setSelection.
            int pos = vouchers.indexOf(selectedVoucher);
            listView.setAdapter(adapter);
            listView.setSelection(pos);
        }
    }

}
