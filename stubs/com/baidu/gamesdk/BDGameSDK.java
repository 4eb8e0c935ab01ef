// Stand-in for the sign-in and billing SDK the game calls. login makes a stand-in account and
// answers 0; pay answers unpaid (-31); gameExit confirms at once. A test's own setAnswer call
// changes what login, pay or gameExit answer. The float view and announcement calls are only
// recorded; the account-switch and session-invalid listeners are kept for a test to fire.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BDGameSDK {

    /** What was asked of the float view, announcement and exit dialog, in order. */
    public static final List<String> asked = new ArrayList<>();
    private static final Map<String, Map.Entry<Integer, String>> answers = new HashMap<>();
    private static String loginUid;
    private static String loginAccessToken;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;

    /** Makes every later call of {@code call} ("login", "pay", "gameExit") answer code and desc. */
    public static void setAnswer(String call, int code, String desc) {
        answers.put(call, new AbstractMap.SimpleEntry<>(code, desc));
    }

    /** Back to the default answers, no account and nothing asked. */
    public static void reset() {
        answers.clear();
        asked.clear();
        loginUid = null;
        loginAccessToken = null;
    }

    public static void login(Activity activity, IResponse<Void> response) {
        Map.Entry<Integer, String> answer = answers.get("login");
        if (answer == null) {
            newAccount();
            response.onResponse(0, "login success", null);
        } else {
            response.onResponse(answer.getKey(), answer.getValue(), null);
        }
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void pay(Activity activity, PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
        Map.Entry<Integer, String> answer = answers.get("pay");
        if (answer == null) {
            response.onResponse(-31, "order " + info.getCooperatorOrderSerial() + " unpaid: no billing service", info);
        } else {
            response.onResponse(answer.getKey(), answer.getValue(), info);
        }
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        asked.add("gameExit");
        Map.Entry<Integer, String> answer = answers.get("gameExit");
        if (answer == null || answer.getKey() == 0) {
            listener.onGameExit();
        }
    }

    public static void getAnnouncementInfo(Activity activity) {
        asked.add("getAnnouncementInfo");
    }

    public static void showFloatView(Activity activity) {
        asked.add("showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        asked.add("closeFloatView");
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    /** The user switched account in the float window: code 0 signs in a new stand-in account. */
    public static void fireAccountSwitch(int code) {
        if (code == 0) {
            newAccount();
        }
        changeAccountListener.onResponse(code, code == 0 ? "switched" : "switch failed", null);
    }

    public static void fireSessionInvalid(int code) {
        sessionInvalidListener.onResponse(code, "session invalid", null);
    }

    private static void newAccount() {
        loginUid = String.valueOf(100000 + (UUID.randomUUID().getLeastSignificantBits() & 0xFFFFFF));
        loginAccessToken = UUID.randomUUID().toString().replace("-", "");
    }
}
