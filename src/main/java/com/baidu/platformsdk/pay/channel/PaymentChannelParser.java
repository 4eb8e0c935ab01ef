/*
 * Turns the "PaymentChannel" array of a JSON response into a list of ChannelItem objects, one per
 * accepted top-level entry, each holding the ChannelSpec objects built from its nested "Channel"
 * array. parseChannels looks up a ChannelParser by the entry's "ID" in a static registry filled
 * once at class load. That parser's parseItem reads the item-level fields, then runs parseChannel
 * on each nested object: the shared checks in parseChannelFields come first, then the subclass
 * hook parseChannelSpec. A failed check drops just the channel or item being read and logs a
 * warning. Static helpers turn comma-separated text into amount ranges and sorted number lists.
 */
package com.baidu.platformsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.platformsdk.pay.channel.gamecard.GameCardSpec;
import com.baidu.platformsdk.pay.channel.rechargecard.RechargeCardSpec;
import com.baidu.platformsdk.pay.channel.yibao.model.YiBaoCardSpec;
import com.baidu.platformsdk.pay.model.AmountConverter;
import com.baidu.platformsdk.pay.model.PayType;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.utils.JsonFields;
import com.baidu.platformsdk.utils.Logger;

public class PaymentChannelParser {
    /**
     * Registry keyed by the top-level "ID" of a PaymentChannel entry, with one parser instance
     * reused for every call; the parsers shown keep no fields, so sharing them holds no per-call
     * state. The key is the outer ID, and each parser then checks the nested channel ID on its
     * own, e.g. the "QuickPay" entry accepts only a nested "CreditCard" channel.
     */
    private static Map<String, ChannelParser> parsers = new HashMap<String, ChannelParser>();

    static {
        // Fourteen entries; a top-level ID needs both a key here and a parser whose
        // parseChannelSpec accepts its nested IDs before any of its channels can come through.
        parsers.put("AliPay", new AliPayParser());
        parsers.put("TencentPay", new TencentPayParser());
        parsers.put("Mo9Pay", new Mo9PayParser());
        parsers.put("RechargeCardPay", new RechargeCardPayParser());
        parsers.put("Bean91Pay", new Bean91PayParser());
        parsers.put("KubiPay", new KubiPayParser());
        parsers.put("BaiduBeanPay", new BaiduBeanPayParser());
        parsers.put("GameCardPay", new GameCardPayParser());
        parsers.put("QuickPay", new QuickPayParser());
        parsers.put("QQWalletPay", new QQWalletPayParser());
        parsers.put("YiBaoCashCardPay", new YiBaoCashCardPayParser());
        parsers.put("WeixinWallet", new WeixinWalletParser());
        parsers.put("WeixinQr", new WeixinQrParser());
        parsers.put("AliQrPay", new AliQrPayParser());
    }

    /**
     * Always returns a non-null list, empty when "PaymentChannel" is missing, with items in array
     * order. Entries without an ID, with an ID no parser knows, or that the parser rejects are
     * skipped one by one. A JSONException instead ends the loop, and the items gathered up to that
     * point are returned.
     */
    public List<ChannelItem> parseChannels(Context context, JSONObject object) {
        List<ChannelItem> items = new ArrayList<ChannelItem>();
        try {
            JSONArray jsonArray = object.optJSONArray("PaymentChannel");
            if (jsonArray == null) {
                Logger.warn(PaymentChannelParser.class.getSimpleName(), "PaymentChannel absent");
                return items;
            }
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String id = JsonFields.getString(jsonObject, "ID");
                if (TextUtils.isEmpty(id)) {
                    Logger.warn(PaymentChannelParser.class.getSimpleName(), "ID absent:" + jsonObject.toString());
                    continue;
                }
                // The ID must match a registry key exactly, including case.
                ChannelParser parser = parsers.get(id);
                if (parser == null) {
                    Logger.warn(PaymentChannelParser.class.getSimpleName(), "Parser absent:" + id);
                    continue;
                }
                // parseItem returns null when the entry fails a required check, so this null test
                // is what filters out rejected entries.
                ChannelItem item = parser.parseItem(context, id, jsonObject);
                if (item != null) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Template for one kind of top-level entry, where T is the spec type stored in each
     * ChannelSpec. Subclasses override only parseChannelSpec. The base version returns false, so a
     * parser that does not override it rejects every nested channel and thus every item.
     */
    abstract static class ChannelParser<T> {

        /**
         * Requires a non-empty "Name" and a "Channel" array yielding at least one accepted
         * channel, and returns null otherwise. The id argument is the top-level key and is stored
         * as is, while nested channels are matched on their own "ID" field.
         */
        ChannelItem parseItem(Context context, String id, JSONObject jsonObject) {
            ChannelItem item = new ChannelItem();
            item.setId(id);
            String name = JsonFields.getString(jsonObject, "Name");
            if (TextUtils.isEmpty(name)) {
                Logger.warn(ChannelParser.class.getSimpleName(), "Name absent:" + jsonObject.toString());
                return null;
            }
            item.setName(name);
            String specialOfferDesc = JsonFields.getString(jsonObject, "SpecialOfferDesc");
            if (!TextUtils.isEmpty(specialOfferDesc)) {
                item.setSpecialOfferDesc(specialOfferDesc);
            }

            // Only action types 0..4 are known; anything else falls back to 0
            String actionType = JsonFields.getString(jsonObject, "ActionType");
            if (!TextUtils.isEmpty(actionType)) {
                try {
                    // Example: "3" is kept as 3 and "7" becomes 0 with a warning. "x" throws here,
                    // so the catch below logs without calling setActionType, and an empty value
                    // skips this block altogether.
                    int type = Integer.parseInt(actionType);
                    if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
                        item.setActionType(type);
                    } else {
                        item.setActionType(0);
                        Logger.warn(ChannelParser.class.getSimpleName(), "ActionType format mismatch:" + jsonObject.toString());
                    }
                } catch (Exception e) {
                    Logger.warn(ChannelParser.class.getSimpleName(), "ActionType format mismatch:" + jsonObject.toString());
                }
            }

            // optJSONArray returns null both when "Channel" is missing and when it is not an
            // array, and either case drops the item.
            JSONArray jsonArray = jsonObject.optJSONArray("Channel");
            if (jsonArray == null) {
                Logger.warn(ChannelParser.class.getSimpleName(), "Channel absent:" + jsonObject.toString());
                return null;
            }
            List<ChannelSpec<T>> channels = new ArrayList<ChannelSpec<T>>(1);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // This try wraps each element: a non-object element throws from getJSONObject and
                // is skipped, and the rest of the array is still read, unlike the outer loop in
                // parseChannels.
                try {
                    ChannelSpec<T> channel = parseChannel(context, jsonArray.getJSONObject(i));
                    if (channel != null) {
                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.warn(ChannelParser.class.getSimpleName(), "Channel mismatch:" + jsonObject.toString());
                }
            }
            // If every nested channel is rejected, the whole item is dropped, so a top-level entry
            // whose nested IDs its parser does not accept vanishes from the result.
            if (channels.size() <= 0) {
                Logger.warn(ChannelParser.class.getSimpleName(), "Channel absent:" + jsonObject.toString());
                return null;
            }
            item.setChannels(channels);
            return item;
        }

        /**
         * Fills the fields every channel type shares and returns false at the first required value
         * that is missing or malformed, leaving the channel partly filled for parseChannel to
         * discard. "ID" and "Name" go through optString unchecked, so a missing ID becomes an
         * empty string that no parseChannelSpec accepts.
         */
        boolean parseChannelFields(Context context, JSONObject object, ChannelSpec<?> channel) {
            channel.setId(object.optString("ID"));
            channel.setName(object.optString("Name"));

            // PayID and PayType are both required and kept as text; an empty string counts as
            // absent.
            String payId = JsonFields.getString(object, "PayID");
            if (TextUtils.isEmpty(payId)) {
                Logger.warn(PaymentChannelParser.class.getSimpleName(), "PayID absent:" + object.toString());
                return false;
            }
            channel.setPayId(payId);

            String payType = JsonFields.getString(object, "PayType");
            if (TextUtils.isEmpty(payType)) {
                Logger.warn(PaymentChannelParser.class.getSimpleName(), "PayType absent:" + object.toString());
                return false;
            }
            channel.setPayType(payType);

            String amountLimit = JsonFields.getString(object, "AmountLimit");
            // parseAmountRange returns the Boolean.TRUE or Boolean.FALSE constants, so this
            // identity test works, and on success result.second is never null. A missing
            // AmountLimit yields min 0 and max Long.MAX_VALUE, i.e. no bound on either side.
            Pair<Boolean, Pair<Long, Long>> result = parseAmountRange(amountLimit);
            if (result.first == Boolean.FALSE) {
                Logger.warn(PaymentChannelParser.class.getSimpleName(), "AmountLimit format error:" + amountLimit);
                return false;
            }
            channel.setMinAmount(result.second.first);
            channel.setMaxAmount(result.second.second);

            // Optional. When present it is trimmed and must be a plain integer, so "30" sets 30
            // while "30s" rejects the channel; when absent, setQueryTime is not called.
            String queryTime = JsonFields.getString(object, "QueryTime");
            if (!TextUtils.isEmpty(queryTime)) {
                queryTime = queryTime.trim();
                try {
                    channel.setQueryTime(Integer.parseInt(queryTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warn(PaymentChannelParser.class.getSimpleName(), "QueryTime format error:"
                            + queryTime);
                    return false;
                }
            }

            // HintText is never left null: absent or empty both store "".
            String hintText = JsonFields.getString(object, "HintText");
            if (!TextUtils.isEmpty(hintText)) {
                channel.setHintText(hintText);
            } else {
                channel.setHintText("");
            }

            // Optional list of preset amounts, parsed by parseLongList into sorted converted
            // values; a value that is present but malformed rejects the channel. A value of only
            // whitespace counts as absent after the trim.
            String amountList = JsonFields.getString(object, "AmountList");
            if (amountList != null) {
                amountList = amountList.trim();
            }
            if (!TextUtils.isEmpty(amountList)) {
                Pair<Boolean, List<Long>> res = parseLongList(amountList);
                if (res.first == Boolean.FALSE) {
                    Logger.warn(PaymentChannelParser.class.getSimpleName(), "AmountList format error:" + amountList);
                    return false;
                }
                channel.setAmounts(res.second);
            }

            return true;
        }

        /**
         * parseChannelFields must run first because it sets the ID that parseChannelSpec then
         * receives through channel.getId().
         */
        ChannelSpec<T> parseChannel(Context context, JSONObject object) {
            ChannelSpec<T> channel = new ChannelSpec<T>();
            if (!parseChannelFields(context, object, channel)) {
                return null;
            }
            if (!parseChannelSpec(context, channel.getId(), object, channel)) {
                return null;
            }
            return channel;
        }

        /**
         * Default hook accepts nothing; each registered parser overrides it.
         */
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<T> channel) {
            return false;
        }
    }

    /**
     * Accepts only nested ID "BaiduBean", with the DEFAULT pay type and channel key
     * "BaiduBeanPay"; any other ID rejects the channel. The Bean91, Kubi, Mo9 and Tencent parsers
     * below follow the same shape with their own nested ID and key.
     */
    static class BaiduBeanPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("BaiduBean".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("BaiduBeanPay");
                return true;
            } else {
                return false;
            }
        }
    }

    static class AliPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            // Two nested IDs, "AliKuai" and "AliFast", are both accepted and get the same pay type
            // and channel key.
            if ("AliKuai".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("AliPay");
                return true;
            }
            if ("AliFast".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("AliPay");
                return true;
            }
            return false;
        }
    }

    static class Bean91PayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("Bean91".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("Bean91Pay");
                return true;
            }
            return false;
        }
    }

    static class KubiPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("Kubi".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("KubiPay");
                return true;
            }
            return false;
        }
    }

    static class Mo9PayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("Mo9Credit".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("Mo9Pay");
                return true;
            } else {
                return false;
            }
        }
    }

    static class TencentPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("TencentWap".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("TencentPay");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only nested ID "RechargeCard". It needs a non-empty BankID and an AmountList with at
     * least one valid value; the two length limits are optional but must parse to a non-empty list
     * when given. The spec is set on the channel only after every check passes.
     */
    static class RechargeCardPayParser extends ChannelParser<RechargeCardSpec> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<RechargeCardSpec> channel) {
            if (!"RechargeCard".equals(id)) {
                return false;
            }

            RechargeCardSpec spec = new RechargeCardSpec();

            String bankId = JsonFields.getString(object, "BankID");
            if (TextUtils.isEmpty(bankId)) {
                Logger.warn(RechargeCardPayParser.class.getSimpleName(), "BankID absent:" + object.toString());
                return false;
            }
            spec.setBankId(bankId);

            // parseChannelFields has already read this AmountList as optional; here it is
            // required, so a card channel without it is rejected even though the shared checks
            // passed.
            String amountList = JsonFields.getString(object, "AmountList");
            if (amountList != null) {
                amountList = amountList.trim();
            }
            if (TextUtils.isEmpty(amountList)) {
                Logger.warn(RechargeCardPayParser.class.getSimpleName(), "AmountList absent:" + object.toString());
                return false;
            }
            Pair<Boolean, List<Long>> res = parseLongList(amountList);
            if (res.first == Boolean.FALSE || res.second.size() <= 0) {
                Logger.warn(RechargeCardPayParser.class.getSimpleName(), "AmountList format error:" + amountList);
                return false;
            }
            // The spec and, just below, the channel's maximum both come from this sorted list,
            // which overrides the maximum from AmountLimit while its minimum stays. Example:
            // "50,10,30" is stored as the converted 10, 30, 50, and the maximum becomes the
            // converted 50.
            spec.setAmounts(res.second);

            // The list is sorted, so its last entry is the largest amount
            channel.setMaxAmount(res.second.get(res.second.size() - 1));

            // Example: "19,17" is stored as [17,19], while "17, 19" fails because Integer.parseInt
            // rejects the space, and that rejects the channel.
            String cardNoLen = JsonFields.getString(object, "CardNoLengthLimit");
            if (cardNoLen != null) {
                cardNoLen = cardNoLen.trim();
            }
            if (!TextUtils.isEmpty(cardNoLen)) {
                Pair<Boolean, List<Integer>> intResult = parseIntList(cardNoLen);
                if (intResult.first == Boolean.FALSE || intResult.second.size() <= 0) {
                    Logger.warn(RechargeCardPayParser.class.getSimpleName(), "CardNoLengthLimit format error:" + cardNoLen);
                    return false;
                }
                spec.setCardNoLengths(intResult.second);
            }

            String pswLen = JsonFields.getString(object, "CardPswLengthLimit");
            if (pswLen != null) {
                pswLen = pswLen.trim();
            }
            if (!TextUtils.isEmpty(pswLen)) {
                Pair<Boolean, List<Integer>> intResult = parseIntList(pswLen);
                if (intResult.first == Boolean.FALSE || intResult.second.size() <= 0) {
                    Logger.warn(RechargeCardPayParser.class.getSimpleName(), "CardPswLengthLimit format error:" + pswLen);
                    return false;
                }
                spec.setCardPswLengths(intResult.second);
            }

            channel.setSpec(spec);
            channel.setChannelKey("RechargeCardPay");

            return true;
        }

    }

    /**
     * Accepts only nested ID "GameCard". Like the recharge card parser it needs BankID and a
     * non-empty AmountList, and it also needs a "Ratio" that Double.parseDouble can read. The card
     * number length list must be non-empty when given, but the password length list only has to
     * parse, so "," leaves it as an empty list.
     */
    static class GameCardPayParser extends ChannelParser<GameCardSpec> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<GameCardSpec> channel) {
            if (!"GameCard".equals(id)) {
                return false;
            }
            GameCardSpec spec = new GameCardSpec();
            String bankId = JsonFields.getString(object, "BankID");
            if (TextUtils.isEmpty(bankId)) {
                Logger.warn(GameCardPayParser.class.getSimpleName(), "BankID absent:" + object.toString());
                return false;
            }
            spec.setBankId(bankId);

            // This value is not trimmed before the empty test. A blank value passes here, trims to
            // an empty part in parseLongList and fails parsing there, so the channel is rejected
            // either way.
            String amountList = JsonFields.getString(object, "AmountList");
            if (TextUtils.isEmpty(amountList)) {
                Logger.warn(GameCardPayParser.class.getSimpleName(), "AmountList absent:"
                        + object.toString());
                return false;
            }
            Pair<Boolean, List<Long>> res = parseLongList(amountList);
            if (res.first == Boolean.FALSE || res.second.size() <= 0) {
                Logger.warn(GameCardPayParser.class.getSimpleName(), "AmountList format error:"
                        + amountList);
                return false;
            }
            spec.setAmounts(res.second);

            // The list is sorted, so its last entry is the largest amount
            channel.setMaxAmount(res.second.get(res.second.size() - 1));

            // Ratio is kept as text until parsed; Double.parseDouble trims it, so " 0.8 " is
            // accepted, and any text it cannot read rejects the channel.
            String ratio = JsonFields.getString(object, "Ratio");
            if (TextUtils.isEmpty(ratio)) {
                Logger.warn(GameCardPayParser.class.getSimpleName(), "Ratio absent:" + object.toString());
                return false;
            }
            try {
                spec.setRatio(Double.parseDouble(ratio));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn(GameCardPayParser.class.getSimpleName(), "Ratio format error:" + ratio);
                return false;
            }

            String cardNoLen = JsonFields.getString(object, "CardNoLengthLimit");
            if (cardNoLen != null) {
                cardNoLen = cardNoLen.trim();
            }
            if (!TextUtils.isEmpty(cardNoLen)) {
                Pair<Boolean, List<Integer>> intResult = parseIntList(cardNoLen);
                if (intResult.first == Boolean.FALSE || intResult.second.size() <= 0) {
                    Logger.warn(GameCardPayParser.class.getSimpleName(), "CardNoLengthLimit format error:" + cardNoLen);
                    return false;
                }
                spec.setCardNoLengths(intResult.second);
            }

            String pswLen = JsonFields.getString(object, "CardPswLengthLimit");
            if (pswLen != null) {
                pswLen = pswLen.trim();
            }
            if (!TextUtils.isEmpty(pswLen)) {
                Pair<Boolean, List<Integer>> intResult = parseIntList(pswLen);
                if (intResult.first == Boolean.FALSE) {
                    Logger.warn(GameCardPayParser.class.getSimpleName(), "CardPswLengthLimit format error:" + pswLen);
                    return false;
                }
                spec.setCardPswLengths(intResult.second);
            }

            channel.setSpec(spec);
            channel.setChannelKey("GameCardPay");

            return true;
        }
    }

    /**
     * Accepts only nested ID "QQWallet" and sets the DEFAULT pay type.
     */
    static class QQWalletPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("QQWallet".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only nested ID "CreditCard" for the "QuickPay" entry. All three length limits are
     * optional, and each one given must parse to a non-empty sorted integer list or the channel is
     * rejected.
     */
    static class QuickPayParser extends ChannelParser<YiBaoCardSpec> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<YiBaoCardSpec> channel) {
            if (!"CreditCard".equals(id)) {
                return false;
            }

            YiBaoCardSpec cardSpec = new YiBaoCardSpec();

            String cardNoLengths = JsonFields.getString(object, "CardNoLengthLimit");
            cardNoLengths = cardNoLengths != null ? cardNoLengths.trim() : cardNoLengths;
            if (!TextUtils.isEmpty(cardNoLengths)) {
                Pair<Boolean, List<Integer>> result = parseIntList(cardNoLengths);

                if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                    Logger.warn(QuickPayParser.class.getSimpleName(), "CardNoLengthLimit format error:" + cardNoLengths);
                    return false;
                }
                cardSpec.setCardNoLengths(result.second);
            }
            String cardValidLengths = JsonFields.getString(object, "CardValidLengthLimit");
            cardValidLengths = cardValidLengths != null ? cardValidLengths.trim() : cardValidLengths;
            if (!TextUtils.isEmpty(cardValidLengths)) {
                Pair<Boolean, List<Integer>> result = parseIntList(cardValidLengths);
                if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                    Logger.warn(QuickPayParser.class.getSimpleName(), "CardValidLengthLimit format error:" + cardValidLengths);
                    return false;
                }
                cardSpec.setCardValidLengths(result.second);
            }
            String cardChecksumLength = JsonFields.getString(object, "CardChecksumLengthLimit");
            cardChecksumLength = cardChecksumLength != null ? cardChecksumLength.trim() : cardChecksumLength;
            if (!TextUtils.isEmpty(cardChecksumLength)) {
                Pair<Boolean, List<Integer>> result = parseIntList(cardChecksumLength);
                if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                    Logger.warn(QuickPayParser.class.getSimpleName(), "CardChecksumLengthLimit format error:" + cardChecksumLength);
                    return false;
                }
                cardSpec.setCardChecksumLengths(result.second);
            }

            channel.setSpec(cardSpec);
            channel.setChannelKey("QuickPay");
            return true;
        }
    }

    // Parses "min,max"; either side may be empty, and an empty value means no limit
    private static Pair<Boolean, Pair<Long, Long>> parseAmountRange(String amountRange) {
        if (amountRange != null) {
            amountRange = amountRange.trim();
        }
        if (TextUtils.isEmpty(amountRange)) {
            Pair<Long, Long> data = new Pair<Long, Long>(Long.valueOf(0), Long.MAX_VALUE);
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, data);
        }
        // Only the first comma splits the range, so "1,2,3" leaves "2,3" as the upper bound, which
        // fails to parse. Example: "10,100" sends both bounds through yuanToJiao, ",100" keeps min
        // 0, "10," keeps max Long.MAX_VALUE, and "100" without a comma returns FALSE.
        int commaIndex = amountRange.indexOf(",");
        if (commaIndex == -1) {
            return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
        }
        long min = 0;
        long max = Long.MAX_VALUE;
        String tmp = amountRange.substring(0, commaIndex);
        // The empty test runs before the trim, but the whole range was trimmed above, so only
        // spaces beside the comma reach here, as in "10 , 20", and this trim removes them before
        // parsing.
        if (!TextUtils.isEmpty(tmp)) {
            tmp = tmp.trim();
            try {
                min = AmountConverter.yuanToJiao(Double.parseDouble(tmp));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        tmp = amountRange.substring(commaIndex + 1);
        if (!TextUtils.isEmpty(tmp)) {
            tmp = tmp.trim();
            try {
                max = AmountConverter.yuanToJiao(Double.parseDouble(tmp));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, Pair<Long, Long>>(Boolean.FALSE, null);
            }
        }
        Pair<Long, Long> data = new Pair<Long, Long>(min, max);
        return new Pair<Boolean, Pair<Long, Long>>(Boolean.TRUE, data);
    }

    /**
     * Each entry is parsed as a decimal, passed through AmountConverter.yuanToJiao, then sorted
     * ascending with duplicates kept. One unparsable entry fails the whole list, so "10,x" yields
     * FALSE, not a list holding 10. As in parseIntList, "," yields success with an empty list.
     * Every caller passes a value it has already checked is not empty.
     */
    private static Pair<Boolean, List<Long>> parseLongList(String listValue) {
        // split drops trailing empty parts, so "10,20," reads as 10 and 20, while "10,,20" holds
        // an empty part that fails parsing. Double.parseDouble trims each part itself, so "10, 20"
        // is accepted here.
        String[] tmpArray = listValue.trim().split(",");
        List<Long> amounts = new ArrayList<Long>(1);
        for (int i = 0; i < tmpArray.length; i++) {
            try {
                amounts.add(AmountConverter.yuanToJiao(Double.parseDouble(tmpArray[i])));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Long>>(Boolean.FALSE, null);
            }
        }
        Collections.sort(amounts);
        return new Pair<Boolean, List<Long>>(Boolean.TRUE, amounts);
    }

    /**
     * Integer counterpart of parseLongList with no unit conversion: parts go through
     * Integer.parseInt, are sorted ascending with duplicates kept, and one bad part fails the
     * whole list. Integer.parseInt does not trim, so "16, 19" fails while "16,19" gives [16,19]. A
     * lone "," succeeds with an empty list, which every caller except the game card password limit
     * then rejects by size.
     */
    private static Pair<Boolean, List<Integer>> parseIntList(String listValue) {
        String[] tmpArray = listValue.trim().split(",");
        List<Integer> numbers = new ArrayList<Integer>(1);
        for (int i = 0; i < tmpArray.length; i++) {
            try {
                numbers.add(Integer.parseInt(tmpArray[i]));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, List<Integer>>(Boolean.FALSE, null);
            }
        }
        Collections.sort(numbers);
        return new Pair<Boolean, List<Integer>>(Boolean.TRUE, numbers);
    }

    /**
     * Accepts only a nested ID equal to its own registry key, "AliQrPay", with the DEFAULT pay
     * type.
     */
    static class AliQrPayParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("AliQrPay".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("AliQrPay");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only nested ID "WeixinQr", the same string as its registry key and channel key.
     */
    static class WeixinQrParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("WeixinQr".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("WeixinQr");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only nested ID "WeixinWallet", the same string as its registry key and channel key.
     */
    static class WeixinWalletParser extends ChannelParser<PayType> {
        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<PayType> channel) {
            if ("WeixinWallet".equals(id)) {
                channel.setSpec(PayType.DEFAULT);
                channel.setChannelKey("WeixinWallet");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only nested ID "YiBaoCashCard". Its only extra field is the optional card number
     * length list, so a channel that passes the shared checks and omits that field gets a
     * YiBaoCardSpec with no lengths set.
     */
    static class YiBaoCashCardPayParser extends ChannelParser<YiBaoCardSpec> {

        @Override
        boolean parseChannelSpec(Context context, String id, JSONObject object, ChannelSpec<YiBaoCardSpec> channel) {
            if (!"YiBaoCashCard".equals(id)) {
                return false;
            }

            YiBaoCardSpec spec = new YiBaoCardSpec();
            String cardNoLength = JsonFields.getString(object, "CardNoLengthLimit");
            cardNoLength = cardNoLength != null ? cardNoLength.trim() : cardNoLength;
            if (!TextUtils.isEmpty(cardNoLength)) {
                Pair<Boolean, List<Integer>> result = parseIntList(cardNoLength);
                if (result.first == Boolean.FALSE || result.second.size() <= 0) {
                    Logger.warn(QuickPayParser.class.getSimpleName(), "CardNoLengthLimit format error:"
                            + cardNoLength);
                    return false;
                }
                spec.setCardNoLengths(result.second);
            }
            channel.setSpec(spec);
            channel.setChannelKey("YiBaoCashCardPay");
            return true;
        }
    }
}
