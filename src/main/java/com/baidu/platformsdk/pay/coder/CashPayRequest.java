/*
 * Builds payment requests for five payment modes that share one body builder and one response
 * parser. Each factory creates an anonymous subclass whose configureAmount fixes the rate and type
 * that are later set on the returned balance. Each factory then sets the action ID, encryption
 * type 4 and a stat type, which PayRequest reports after a successful call. On status 0 the
 * response must carry a non-empty CashOrderSerial and a parseable AccountMoney, which is turned
 * into an integer value with a power-of-ten divisor.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.ChannelSpec;
import com.baidu.platformsdk.pay.model.AmountConverter;
import com.baidu.platformsdk.pay.model.AmountInfo;
import com.baidu.platformsdk.pay.model.OrderInfo;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayRequest extends PayRequest<CashPayResult> {

    /**
     * Only createPasswordPayment sets this; other requests leave it null, so no PayPassword field
     * is sent.
     */
    private String payPassword;

    /**
     * Account payment uses action 376, amount type 0 and stat type 11. It differs from
     * createCashPayment only in the action ID.
     */
    public static CashPayRequest createAccountPayment(Context context, ChannelSpec spec,
                                                   OrderInfo orderInfo) {
        CashPayRequest request = new CashPayRequest(context, spec, orderInfo) {
            @Override
            protected void configureAmount(AmountInfo amountInfo) {
                amountInfo.setRate(1.0f);
                amountInfo.setType(0);
            }
        };
        request.setActID((short) 376);
        request.setEncryptType(4);
        request.setStatType(11);
        return request;
    }

    public static CashPayRequest createCashPayment(Context context, ChannelSpec spec,
                                          OrderInfo orderInfo) {
        CashPayRequest request = new CashPayRequest(context, spec, orderInfo) {
            @Override
            protected void configureAmount(AmountInfo amountInfo) {
                amountInfo.setRate(1.0f);
                amountInfo.setType(0);
            }
        };
        request.setActID((short) 350);
        request.setEncryptType(4);
        request.setStatType(11);
        return request;
    }

    /**
     * Balance payment uses action 365, amount type 2 and stat type 10. createPasswordPayment uses
     * the same amount and stat settings, with action 368 and the password added.
     */
    public static CashPayRequest createBalancePayment(Context context, ChannelSpec spec,
                                          OrderInfo orderInfo) {
        CashPayRequest request = new CashPayRequest(context, spec, orderInfo) {
            @Override
            protected void configureAmount(AmountInfo amountInfo) {
                amountInfo.setRate(1.0f);
                amountInfo.setType(2);
            }
        };
        request.setActID((short) 365);
        request.setEncryptType(4);
        request.setStatType(10);
        return request;
    }

    public static CashPayRequest createPasswordPayment(Context context, String password,
                                                       ChannelSpec spec, OrderInfo orderInfo) {
        CashPayRequest request = new CashPayRequest(context, spec, orderInfo) {
            @Override
            protected void configureAmount(AmountInfo amountInfo) {
                amountInfo.setRate(1.0f);
                amountInfo.setType(2);
            }
        };
        request.setActID((short) 368);
        request.setEncryptType(4);
        request.setStatType(10);
        request.payPassword = password;
        return request;
    }

    /**
     * Card payment uses action 366, amount type 1 and stat type 1.
     */
    public static CashPayRequest createCardPayment(Context context, ChannelSpec spec,
                                          OrderInfo orderInfo) {
        CashPayRequest request = new CashPayRequest(context, spec, orderInfo) {
            @Override
            protected void configureAmount(AmountInfo amountInfo) {
                amountInfo.setRate(1.0f);
                amountInfo.setType(1);
            }
        };
        request.setActID((short) 366);
        request.setEncryptType(4);
        request.setStatType(1);
        return request;
    }

    /**
     * Private, so requests come only from the factories, each of which sets an action ID and a
     * stat type.
     */
    private CashPayRequest(Context context, ChannelSpec channel, OrderInfo orderInfo) {
        super(context, channel, orderInfo);
    }

    @Override
    protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
        JSONObject json = super.onPrepareRequestBody(params);
        // An empty password is treated like none, and the key is left out of the body.
        if (!TextUtils.isEmpty(payPassword)) {
            json.put("PayPassword", payPassword);
        }
        return json;
    }

    @Override
    protected boolean onParseBody(RequestParams requestParams, int status,
                                  Pair<String, CashPayResult> response, JSONObject body) {
        // A non-zero status returns at once without filling response.second.
        if (status != 0) {
            return true;
        }

        String cashOrderSerial = JsonFields.getString(body, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            response.first = getAbsentErrorDesc("CashOrderSerial");
            return false;
        }

        String balance = JsonFields.getString(body, "AccountMoney");
        if (TextUtils.isEmpty(balance)) {
            response.first = getAbsentErrorDesc("AccountMoney");
            return false;
        } else {
            // Trimmed so that Double.parseDouble sees no surrounding whitespace.
            balance = balance.trim();
        }

        CashPayResult result = new CashPayResult();
        result.setCashOrderSerial(cashOrderSerial);
        AmountInfo amountInfo = new AmountInfo();
        // Runs the subclass hook. The base version is empty, so the rate and type come only from
        // the factory that built this request.
        configureAmount(amountInfo);
        try {
            double dBalance = Double.parseDouble(balance);
            long iBalance = AmountConverter.toCents(dBalance);
            // r starts at 100, so value/r always equals the converted balance over 100. If toCents
            // gives 1250, one zero is stripped: value 125, divisor 10. For 1200 the result is
            // value 12, divisor 1, and the r == 1 check stops any further stripping. For 0 the
            // loop is skipped: value 0, divisor 100.
            int r = 100;
            // strip trailing zeros while shrinking the divisor, at most down to 1
            while (iBalance != 0 && iBalance % 10 == 0) {
                iBalance /= 10;
                r /= 10;
                if (r == 1) {
                    break;
                }
            }
            amountInfo.setValue(iBalance);
            amountInfo.setDivisor(r);
        } catch (Exception e) {
            response.first = getFormatErrorDesc("AccountMoney");
            return false;
        }
        result.setAccountMoney(amountInfo);
        response.second = result;
        return true;
    }

    /**
     * The default hook leaves AmountInfo unset; every factory above overrides it.
     */
    protected void configureAmount(AmountInfo amountInfo) {}

}
