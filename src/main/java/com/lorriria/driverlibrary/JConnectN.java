/*
 * Parses each game message into a ConnectionBean plus its data object, finds its handler in a
 * name-keyed route table the constructor fills once, and answers through send, which echoes the
 * request name and id around a data object. The host must call setJCNCallback before messages
 * arrive, since receive drops them while no callback is set, and setExternalInterface before any
 * answer, since send needs the engine it stores. Handler failures and parse errors both end in
 * callback.onError; none propagates back to the engine.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.ForumBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.driverlibrary.widget.MyAlertDialog;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge between the game and the app. The game posts requests on the engine interface
 * FROM_GAME as JSON {"request": name, "id": id, "data": {...}}; each goes, on the UI thread, to the
 * JConnectNCallback method of that purpose. The *Callback methods answer a request on TO_GAME as
 * {"request": name, "id": id, "data": {...}}.
 */
public class JConnectN {

    public static final String FROM_GAME = "sendToNative";
    public static final String TO_GAME = "sendToJS";
    private static final String TAG = "JConnectN";
    /**
     * One Gson shared by all instances reads beans from the game's JSON and writes Userinfo and
     * method lists back.
     */
    private static final Gson GSON = new Gson();

    /**
     * Implemented by the host; every method runs on the main thread from inside receive, so an
     * unchecked exception it throws is caught there and reported through onError as a bad request.
     */
    public interface JConnectNCallback {
        void init(ConnectionBean connectionBean);

        void accountLogin();

        void roleLogin(Long roleID, String roleName, String serverName, Long serverID, String cpUid);

        void accountCreate(String account);

        void login(ConnectionBean connectionBean);

        void loginSuc();

        void loginFail(String msg);

        void pay(ConnectionBean connectionBean, String cooperatorOrderSerial, String productName, long totalPriceCent, String cpUid, String orderSerial, int ratio, String extInfo);

        void certification(ConnectionBean connectionBean);

        void initEngine(NativeConfig engineConfig, String url);

        void playVideo(ConnectionBean connectionBean, Integer code, String video);

        void playVideoErr(ConnectionBean connectionBean, Integer code, String video);

        void costPay(ConnectionBean connectionBean, int amount);

        void roleCreate(Long roleId, String serverId, String roleName, Long gender);

        void roleLevelUp(String roleid, String level, Long amount);

        void sdk2Adjust(String eventToken);

        void share(ConnectionBean connectionBean, Integer type, String url);

        void onError(String msg);

        void onJSError(String msg);

        void showConversation(String userData);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String imgSrc);

        void modoScore(ConnectionBean connectionBean);

        void queryAppInstalled(ConnectionBean connectionBean, ForumBean forumBean);

        void jumpToAppStore(ConnectionBean connectionBean, ForumBean forumBean);

        void jumpToApp(ConnectionBean connectionBean, ForumBean forumBean);

        void exitGame();

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean bean);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean bean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer agreeResult);

        void doJsReady(ConnectionBean connectionBean);

        void runProgress(int currentBytes, int totalBytes, String status, String fileName);

        void closeLoading();

        void reloadGame();

        void requestSdk();
    }

    /**
     * One entry of the route table: gets the parsed bean and the request's data object, which is
     * never null because receive substitutes an empty object when data is absent.
     */
    private interface Route {
        void serve(ConnectionBean bean, JsonObject data);
    }

    private final Activity activity;
    private final MainView mainView;
    /**
     * Bound to the main looper, so posted messages run on the UI thread one at a time, in arrival
     * order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled only in the constructor and afterwards only read, on the main thread.
     */
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Read when a route runs, not when it is built, so the callback may be set or replaced after
     * construction.
     */
    private JConnectNCallback callback;
    /**
     * Null until setExternalInterface; every answer goes out through it.
     */
    private EgretNativeAndroid engine;
    private RelativeLayout loadingView;
    private boolean init;
    private boolean haveWriteExtPermission;

    public JConnectN(Activity activity, MainView mainView) {
        this.activity = activity;
        this.mainView = mainView;
        // Each request name the game may send, once, with what serves it. The names doJsReady
        // reports stand for their callbacks; requests without one have the callback's name.
        routes.put("init", (b, d) -> callback.init(b));
        routes.put("accountLogin", (b, d) -> callback.accountLogin());
        // longOf parses the text of roleId and serverId, so 123 and "123" both give 123L; the
        // other fields pass as text, or null when absent.
        routes.put("roleLogin", (b, d) -> callback.roleLogin(longOf(d, "roleId"), stringOf(d, "roleName"),
                stringOf(d, "serverName"), longOf(d, "serverId"), stringOf(d, "cpUid")));
        routes.put("accountCreate", (b, d) -> callback.accountCreate(stringOf(d, "account")));
        routes.put("login", (b, d) -> callback.login(b));
        routes.put("loginSuc", (b, d) -> callback.loginSuc());
        routes.put("loginFail", (b, d) -> callback.loginFail(stringOf(d, "msg")));
        // totalPriceCent and ratio land in primitive long and int parameters, so if either is
        // missing, unboxing the null throws NullPointerException and receive reports a bad
        // request.
        routes.put("pay", (b, d) -> callback.pay(b, stringOf(d, "cooperatorOrderSerial"), stringOf(d, "productName"),
                longOf(d, "totalPriceCent"), stringOf(d, "cpUid"), stringOf(d, "orderSerial"), intOf(d, "ratio"),
                stringOf(d, "extInfo")));
        routes.put("notifyAuth", (b, d) -> callback.certification(b));
        routes.put("playVideo", (b, d) -> callback.playVideo(b, intOf(d, "code"), stringOf(d, "video")));
        routes.put("playVideoErr", (b, d) -> callback.playVideoErr(b, intOf(d, "code"), stringOf(d, "video")));
        // costPay takes an int, so an absent amount fails the same way.
        routes.put("costPay", (b, d) -> callback.costPay(b, intOf(d, "amount")));
        routes.put("roleCreate", (b, d) -> callback.roleCreate(longOf(d, "roleId"), stringOf(d, "serverId"),
                stringOf(d, "roleName"), longOf(d, "gender")));
        // Here roleId and level stay text, unlike roleCreate, which parses roleId as a number.
        routes.put("roleLevelUp", (b, d) -> callback.roleLevelUp(stringOf(d, "roleId"), stringOf(d, "level"),
                longOf(d, "amount")));
        routes.put("sdkOnEvent", (b, d) -> callback.sdk2Adjust(stringOf(d, "eventToken")));
        routes.put("share", (b, d) -> callback.share(b, intOf(d, "type"), stringOf(d, "url")));
        routes.put("onJSError", (b, d) -> callback.onJSError(stringOf(d, "msg")));
        routes.put("custService", (b, d) -> callback.showConversation(stringOf(d, "userData")));
        routes.put("saveImageToLocal", (b, d) -> callback.modoSaveImgToLocal(b, stringOf(d, "imgSrc")));
        routes.put("evaluate", (b, d) -> callback.modoScore(b));
        // Gson maps the whole data object onto the bean by field name; keys without a matching
        // field are ignored and fields without a key keep their defaults.
        routes.put("queryAppInstalled", (b, d) -> callback.queryAppInstalled(b, GSON.fromJson(d, ForumBean.class)));
        routes.put("jumpToAppStore", (b, d) -> callback.jumpToAppStore(b, GSON.fromJson(d, ForumBean.class)));
        routes.put("jumpToApp", (b, d) -> callback.jumpToApp(b, GSON.fromJson(d, ForumBean.class)));
        routes.put("exitGame", (b, d) -> callback.exitGame());
        routes.put("modoDisposeAccount", (b, d) -> callback.modoDisposeAccount(b));
        routes.put("modoCancellation", (b, d) -> callback.modoCancellation(b,
                GSON.fromJson(d, CancellationProtectionBean.class)));
        routes.put("modoQueryAppAgreement", (b, d) -> callback.modoQueryAppAgreement(b));
        routes.put("appAgreement", (b, d) -> callback.modoShowAppAgreement(b, GSON.fromJson(d, ShowAppAgreementBean.class)));
        routes.put("modoAgreeAppAgreement", (b, d) -> callback.modoAgreeAppAgreement(b, intOf(d, "agreeResult")));
        routes.put("doJsReady", (b, d) -> callback.doJsReady(b));
        // Handled here without the host: the language is cached under LANGUAGE_CACHE and the
        // request is answered at once with status "1".
        routes.put("setLang", (b, d) -> {
            SPUtil.getInstance(activity).putString("LANGUAGE_CACHE", stringOf(d, "lang"));
            statusCallback(b, "1");
        });
        // The same three values feed the progress view and the host, while fileName goes only to
        // the host; absent byte counts can't be unboxed into runProgress's int parameters, so they
        // make the request fail.
        routes.put("runProgress", (b, d) -> {
            mainView.setProgress(intOf(d, "currentBytes"), intOf(d, "totalBytes"), stringOf(d, "status"));
            callback.runProgress(intOf(d, "currentBytes"), intOf(d, "totalBytes"), stringOf(d, "status"),
                    stringOf(d, "fileName"));
        });
        // Needs setLoadingView to have run; the view is hidden before the host hears of it.
        routes.put("closeLoading", (b, d) -> {
            loadingView.setVisibility(View.GONE);
            callback.closeLoading();
        });
        routes.put("reloadGame", (b, d) -> callback.reloadGame());
        routes.put("requestSdk", (b, d) -> callback.requestSdk());
    }

    /**
     * Messages that arrive before this is set are dropped, not queued.
     */
    public void setJCNCallback(JConnectNCallback callback) {
        this.callback = callback;
    }

    public void setLoadingView(RelativeLayout loadingView) {
        this.loadingView = loadingView;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setHaveWriteExtPermission(boolean haveWriteExtPermission) {
        this.haveWriteExtPermission = haveWriteExtPermission;
    }

    /** Starts the engine on the init answer's game URL and engine config. */
    public void getSdkDataSuc(InitBean initBean, MainView.DialogCallback dialogCallback) {
        // An empty or null url counts as a failed init and shows the error dialog instead of
        // starting the engine.
        if (TextUtils.isEmpty(initBean.url)) {
            getSdkDataFail("the init answer has no game url", dialogCallback);
            return;
        }
        // A missing data block starts the engine with a null config rather than failing.
        callback.initEngine(initBean.data == null ? null : initBean.data.nativeConfig, initBean.url);
    }

    public void getSdkDataFail(String msg, MainView.DialogCallback dialogCallback) {
        // The failure message is shown in a MyAlertDialog on the host activity, with
        // dialogCallback handed to that dialog.
        new MyAlertDialog(activity, msg, dialogCallback).show();
    }

    /**
     * Stores the engine for send and registers the listener under FROM_GAME; it must run before
     * any answer is sent.
     */
    public void setExternalInterface(EgretNativeAndroid engine, MainView.DialogCallback dialogCallback) {
        this.engine = engine;
        // The engine may call from its own thread.
        engine.setExternalInterface(FROM_GAME, message -> handler.post(() -> receive(message)));
    }

    /**
     * Runs on the main thread; parse errors, a message that isn't a JSON object and exceptions
     * from handlers are all RuntimeExceptions, so each is logged and reported as a bad request.
     */
    private void receive(String message) {
        if (callback == null) {
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            ConnectionBean bean = GSON.fromJson(json, ConnectionBean.class);
            // A message without a request name looks up null, which HashMap allows, and is
            // reported as "unknown request: null".
            Route route = routes.get(bean.request);
            if (route == null) {
                callback.onError("unknown request: " + bean.request);
                return;
            }
            // has is true for "data": null as well, and getAsJsonObject then throws
            // ClassCastException, so such a request is reported as bad rather than served with an
            // empty object.
            route.serve(bean, json.has("data") ? json.getAsJsonObject("data") : new JsonObject());
        } catch (RuntimeException e) {
            LogUtil.i(TAG, "bad request " + message + ": " + e);
            callback.onError("bad request: " + message);
        }
    }

    /**
     * Answers init with {"url": url} under the game's own request name and id.
     */
    public void initCallback(ConnectionBean bean, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        send(bean, data);
    }

    /**
     * Userinfo's fields become the data object under Gson's naming; a null userinfo serializes to
     * JsonNull, and getAsJsonObject then throws.
     */
    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        send(bean, GSON.toJsonTree(userinfo).getAsJsonObject());
    }

    /**
     * The shared shape for simple answers, data {"status": status}; modoScoreCallback and
     * modoStatusCallback send exactly this.
     */
    public void statusCallback(ConnectionBean bean, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        send(bean, data);
    }

    public void modoScoreCallback(ConnectionBean bean, String status) {
        statusCallback(bean, status);
    }

    public void modoStatusCallback(ConnectionBean bean, String status) {
        statusCallback(bean, status);
    }

    /**
     * Puts the agreement text beside status; a null agreeText is stored as JSON null.
     */
    public void modoQueryCallback(ConnectionBean bean, String status, String agreeText) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("agreeText", agreeText);
        send(bean, data);
    }

    /**
     * Reports the app's version data and the list of method names to the game; methods becomes a
     * JSON array, e.g. ["init","pay"].
     */
    public void doJsReadyCallback(ConnectionBean bean, String appVersion, int frameRate, int versionCode, String lang,
                                  String langCache, String driverVersion, List<String> methods) {
        JsonObject data = new JsonObject();
        data.addProperty("appVersion", appVersion);
        data.addProperty("frameRate", frameRate);
        data.addProperty("versionCode", versionCode);
        data.addProperty("lang", lang);
        data.addProperty("langCache", langCache);
        data.addProperty("driverVersion", driverVersion);
        data.add("methods", GSON.toJsonTree(methods));
        send(bean, data);
    }

    /**
     * Echoes the incoming request name and id, with the id as the same JSON element the game sent,
     * so a numeric id stays a number and a string id stays a string.
     */
    private void send(ConnectionBean bean, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("request", bean.request);
        answer.add("id", bean.id);
        answer.add("data", data);
        engine.callExternalInterface(TO_GAME, answer.toString());
    }

    /**
     * getAsString gives the text of any JSON primitive, so 5 reads as "5" and true as "true"; an
     * object value throws and fails the request.
     */
    private static String stringOf(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Parses the text form, so 12 and "12" give 12L, but 12.0 or "abc" throw NumberFormatException
     * and the request is reported as bad.
     */
    private static Long longOf(JsonObject data, String key) {
        String value = stringOf(data, key);
        return value == null ? null : Long.valueOf(value);
    }

    /**
     * Same rule as longOf within int range, so "3000000000" overflows int and throws.
     */
    private static Integer intOf(JsonObject data, String key) {
        String value = stringOf(data, key);
        return value == null ? null : Integer.valueOf(value);
    }
}
