/*
 * Wraps the SDK's account operations behind static calls: logins and registration,
 * account-security changes, verification codes, stored passport records, and resolution of which
 * platform type the app runs under. Each network operation builds a coder from the caller's
 * arguments through that coder's static factory, then either binds it with the callback into a
 * ProtocolRequest run by a RequestTask, or sends it through the ProtocolClient singleton with a
 * CallbackWrapper-wrapped callback. The BDPlatformPassportContext singleton is the shared state:
 * many methods read the current access token or login user from it at call time and refuse to send
 * when it is missing. The platform type comes from manifest meta-data combined with the protocol
 * RequestParams value, and is then checked against the three supported values.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.BindPhoneUser;
import com.baidu.platformsdk.account.ModifyPasswordUser;
import com.baidu.platformsdk.account.PassportRecord;
import com.baidu.platformsdk.account.AccountServiceConfig;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateCoder;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateResult;
import com.baidu.platformsdk.account.authenticate.coder.IdAuthenticateCoder;
import com.baidu.platformsdk.account.botgame.BotGameAccessTokenLoginCoder;
import com.baidu.platformsdk.account.coder.AccountInfoUpdateCoder;
import com.baidu.platformsdk.account.coder.AccountRefreshCoder;
import com.baidu.platformsdk.account.coder.AutoLoginCoder;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.BindPhoneCoder;
import com.baidu.platformsdk.account.coder.ContextLoginCoder;
import com.baidu.platformsdk.account.coder.CookieLoginCoder;
import com.baidu.platformsdk.account.coder.EmailCodeCoder;
import com.baidu.platformsdk.account.coder.GuestAutoLoginCoder;
import com.baidu.platformsdk.account.coder.JsonLoginCoder;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginStatusCoder;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.ModifyPasswordCoder;
import com.baidu.platformsdk.account.coder.PassportLoginCoder;
import com.baidu.platformsdk.account.coder.PasswordLoginCoder;
import com.baidu.platformsdk.account.coder.PhoneLoginCoder;
import com.baidu.platformsdk.account.coder.PhoneNumberLoginCoder;
import com.baidu.platformsdk.account.coder.RegisterCoder;
import com.baidu.platformsdk.account.coder.RemoteLogoutCoder;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.account.coder.SecurityInfoCoder;
import com.baidu.platformsdk.account.coder.SecurityPhoneCoder;
import com.baidu.platformsdk.account.coder.SecurityQuestionCoder;
import com.baidu.platformsdk.account.coder.SecurityVerifyCoder;
import com.baidu.platformsdk.account.coder.SessionLoginCoder;
import com.baidu.platformsdk.account.coder.SessionUpdateCoder;
import com.baidu.platformsdk.account.coder.SmsLoginCoder;
import com.baidu.platformsdk.account.coder.SubmitVerifyCoder;
import com.baidu.platformsdk.account.coder.ThirdPartyConfig;
import com.baidu.platformsdk.account.coder.ThirdPartyConfigCoder;
import com.baidu.platformsdk.account.coder.ThirdPartyLoginCoder;
import com.baidu.platformsdk.account.coder.TokenLoginCoder;
import com.baidu.platformsdk.account.coder.TokenRequestCoder;
import com.baidu.platformsdk.account.coder.TokenValidityCoder;
import com.baidu.platformsdk.account.coder.UnbindPhoneCoder;
import com.baidu.platformsdk.account.coder.UsernameLoginCoder;
import com.baidu.platformsdk.account.coder.VerifyCodeCoder;
import com.baidu.platformsdk.account.coder.VerifyIdentityCoder;
import com.baidu.platformsdk.account.login.AccountIdLoginCoder;
import com.baidu.platformsdk.account.login.AuthCodeLoginCoder;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.update.GameUpdateCoder;
import com.baidu.platformsdk.update.GameUpdateModel;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.MetaDataUtils;
import com.baidu.platformsdk.utils.PlatformTypeUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Static entry point for account operations. Requests are dispatched in three ways. Methods
 * returning TaskHandle start a RequestTask. Methods returning boolean hand a coder to
 * ProtocolClient, or start a RequestTask whose handle is not kept. Local passport storage work
 * goes through AsyncCall around a Callable.
 */
public class PassportApi {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    /**
     * Not initialised, so it is 0 (PLATFORM_TYPE_BAIDU) until assigned. It serves both as the
     * default for the manifest lookup and as the replacement for out-of-range values in
     * readPlatformType.
     */
    public static int platformTypeDefault;
    public static int platformTypeFallback = 2;
    public static final int RESULT_CODE_32100 = 32100;
    public static final int RESULT_CODE_32101 = 32101;
    public static final int RESULT_CODE_42100 = 42100;
    public static final int RESULT_CODE_42101 = 42101;
    public static final int RESULT_CODE_33100 = 33100;
    public static final int RESULT_CODE_34100 = 34100;
    public static final int RESULT_CODE_34101 = 34101;
    public static final int RESULT_CODE_41100 = 41100;
    public static final int RESULT_CODE_41101 = 41101;
    public static final int RESULT_CODE_35100 = 35100;
    public static final int RESULT_CODE_36005 = 36005;
    public static final int RESULT_CODE_36100 = 36100;
    public static final int RESULT_CODE_37103 = 37103;
    public static final int RESULT_CODE_37100 = 37100;
    public static final int RESULT_CODE_37101 = 37101;
    public static final int RESULT_CODE_53003 = 53003;

    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";

    /**
     * Generic form of the build-and-start pattern the TaskHandle methods below repeat inline. The
     * task is started before it is returned, so the returned handle is the running task itself,
     * and the request is already under way when the caller gets it.
     */
    public static <T> TaskHandle runRequest(final Context ctx, final TaskRequest<T> req) {
        RequestTask<T> task = new RequestTask<>(ctx, req);
        task.start();
        return task;
    }

    /**
     * Meta-data key looked up in the application manifest by readPlatformType; a manifest entry
     * under any other name is not seen, and the lookup falls back to platformTypeDefault.
     */
    private static final String MANIFEST_PLATFORM_TYPE_KEY = "BDPlatformType";
    /**
     * Only the first three values pass the range checks in readPlatformType and getPlatformType.
     * PLATFORM_TYPE_4 (4) fails both checks, so readPlatformType turns it into platformTypeDefault
     * and getPlatformType passes it on to readPlatformType.
     */
    public static final int PLATFORM_TYPE_BAIDU = 0;
    public static final int PLATFORM_TYPE_DUOKU = 1;
    public static final int PLATFORM_TYPE_91 = 2;
    public static final int PLATFORM_TYPE_4 = 4;

    // Manifest value, overridden by the protocol value when that one is not lower.
    public static int readPlatformType(Context context) {
        // platformTypeDefault is passed as the fallback argument for the meta-data lookup, so the
        // same field also supplies the starting value before the protocol value is compared.
        int type = MetaDataUtils.getInt(context, MANIFEST_PLATFORM_TYPE_KEY, platformTypeDefault);

        int rp = com.baidu.platformsdk.protocol.RequestParams.getInstance().getPlatformType();
        // The two tests together mean rp >= type. Example: manifest 1 and protocol 2 give 2;
        // manifest 2 and protocol 0 keep 2; equal values assign the same number.
        if (rp > type || type == rp) {
            type = rp;
        }

        // Runs after the merge, so it also rejects an out-of-range protocol value. Example:
        // manifest 1 and protocol 4 merge to 4, which fails here and becomes platformTypeDefault
        // (0 unless reassigned). The warning text names the manifest whichever source supplied the
        // bad value, and the replacement itself is returned without being checked again.
        if (type != PLATFORM_TYPE_BAIDU && type != PLATFORM_TYPE_DUOKU && type != PLATFORM_TYPE_91) {
            Logger.warn("BaiduPlatformSDK", "Manifest: invalid BDPlatformType value, use default");
            type = platformTypeDefault;
        }
        return type;
    }

    /**
     * A new AccountServiceConfig is built for each call. The application context is passed instead
     * of the caller's, so the config never holds an Activity, and the callback is wrapped with
     * CallbackWrapper before it is handed on.
     */
    public static void fetchUserPasswordUrl(Context context, int platformType, Callback<String> callback) {
        AccountServiceConfig serviceConfig = new AccountServiceConfig();
        serviceConfig.fetchUserPasswordUrl(context.getApplicationContext(), platformType, CallbackWrapper.wrap(callback));
    }

    /**
     * Skips PlatformTypeUtils completely and always returns the manifest and protocol resolution,
     * unlike getPlatformType.
     */
    public static int getDefaultPlatformType(Context context) {
        return readPlatformType(context);
    }

    /**
     * The PlatformTypeUtils value wins whenever it is 0, 1 or 2. Any other value, for example 4,
     * defers to readPlatformType, which merges the manifest and protocol values and range-checks
     * the result.
     */
    public static int getPlatformType(Context context) {
        int type = PlatformTypeUtils.getType(context);
        if (type == PLATFORM_TYPE_BAIDU || type == PLATFORM_TYPE_DUOKU || type == PLATFORM_TYPE_91) {
            return type;
        } else {
            return readPlatformType(context);
        }
    }

    /**
     * Each TaskHandle login method repeats four steps: build the coder, bind coder and callback in
     * a ProtocolRequest, wrap that in a RequestTask, then start the task and return it. Here the
     * callback is passed as given, whereas the ProtocolClient paths below wrap it with
     * CallbackWrapper first.
     */
    public static TaskHandle loginWithCredentials(Context context, String userName, String password, Callback<Object> callback) {
        PasswordLoginCoder coder = PasswordLoginCoder.newInstance(context, userName, password);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Takes an already received JSONObject instead of user input and lets JsonLoginCoder build the
     * request from it; no login state is read here.
     */
    public static TaskHandle loginWithJson(Context context, JSONObject response, Callback<Object> callback) {
        JsonLoginCoder coder = JsonLoginCoder.newInstance(context, response);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Uses the newInstance factory with a phone and a code. loginByPhoneCode below uses
     * newCodeInstance with a tid on the same coder class, so the two paths differ only in the
     * factory chosen.
     */
    public static TaskHandle loginByPhone(Context context, String phone, String code, Callback<Object> callback) {
        PhoneLoginCoder coder = PhoneLoginCoder.newInstance(context, phone, code);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    public static TaskHandle loginByPhoneCode(Context context, String phone, String tid, Callback<Object> callback) {
        PhoneLoginCoder coder = PhoneLoginCoder.newCodeInstance(context, phone, tid);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * The caller supplies the LoginContext; nothing is read from the passport context singleton
     * before sending.
     */
    public static TaskHandle loginWithContext(Context context, LoginContext ctx, String displayName, Callback<Object> callback) {
        ContextLoginCoder coder = ContextLoginCoder.newInstance(context, ctx, displayName);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Same arguments as loginWithPassportAlt; the only difference is the newInstance factory
     * versus newAltInstance, so a caller picks the variant by method name.
     */
    public static TaskHandle loginWithPassport(Context context, String userName, String password, Callback<Object> callback) {
        PassportLoginCoder coder = PassportLoginCoder.newInstance(context, userName, password);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    public static TaskHandle loginWithPassportAlt(Context context, String userName, String password, Callback<Object> callback) {
        PassportLoginCoder coder = PassportLoginCoder.newAltInstance(context, userName, password);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * param is handed unchanged to SessionLoginCoder alongside the caller's LoginContext.
     */
    public static TaskHandle loginWithSession(Context context, LoginContext ctx, String param, Callback<Object> callback) {
        SessionLoginCoder coder = SessionLoginCoder.newInstance(context, ctx, param);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * autoLogin and autoLoginGuest take identical arguments, and only the coder class differs. A
     * caller therefore chooses the guest path by which method it calls, not by a flag inside the
     * token.
     */
    public static TaskHandle autoLogin(Context context, String displayName, AutoLoginToken token, Callback<Object> callback) {
        AutoLoginCoder coder = AutoLoginCoder.newInstance(context, displayName, token);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    public static TaskHandle autoLoginGuest(Context context, String displayName, AutoLoginToken token, Callback<Object> callback) {
        GuestAutoLoginCoder coder = GuestAutoLoginCoder.newInstance(context, displayName, token);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * The third factory argument is always null here. The callback is typed to ThirdPartyConfig,
     * so the parsed configuration, not a login result, is what it receives.
     */
    public static TaskHandle loadThirdPartyConfig(Context context, String channel, Callback<ThirdPartyConfig> callback) {
        ThirdPartyConfigCoder coder = ThirdPartyConfigCoder.newInstance(context, channel, null);
        ProtocolRequest<ThirdPartyConfig> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<ThirdPartyConfig> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * As with the config lookup, the last factory argument is passed as null on every call.
     */
    public static TaskHandle loginWithThirdParty(Context context, String channelId, String displayName, Callback<Object> callback) {
        ThirdPartyLoginCoder coder = ThirdPartyLoginCoder.newInstance(context, channelId, displayName, null);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Answers from in-memory login state in the passport context singleton; no request is sent.
     */
    public static boolean isLoggedIn(Context context) {
        return BDPlatformPassportContext.getInstance().isLogined();
    }

    /**
     * Returns whatever the passport context's logout reports; no server call is built here, unlike
     * logoutRemote.
     */
    public static boolean logout(Context context) {
        return BDPlatformPassportContext.getInstance().logout(context);
    }

    /**
     * Hands removePassport to an AsyncCall with a null callback, so the caller gets no signal when
     * the deletion finishes or fails. The anonymous Callable captures context and token, and they
     * stay referenced until the call completes.
     */
    public static void removePassportAsync(final Context context, final AutoLoginToken token) {
        Callable<Void> call = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                removePassport(context, token);
                return null;
            }
        };
        final AsyncCall async = new AsyncCall(call, null);
        async.start();
    }

    /**
     * Runs deletePassport on the calling thread, unlike the Async variant above.
     */
    public static void removePassport(final Context context, final AutoLoginToken token) {
        BDPlatformPassportContext.getInstance().deletePassport(context, token);
    }

    /**
     * A null or empty accountId returns without touching storage, so no error reaches the caller.
     */
    public static void removePassportById(Context context, int platformType, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        BDPlatformPassportContext.getInstance().deletePassport(context, platformType, accountId);
    }

    /**
     * The Callable reads the stored auto-login record when AsyncCall runs it, and the record
     * reaches the caller only through the wrapped callback. The captured context stays referenced
     * until then.
     */
    public static void getAutoLoginPassportAsync(final Context context, Callback<PassportRecord> callback) {
        Callable<PassportRecord> call = new Callable<PassportRecord>() {
            @Override
            public PassportRecord call() throws Exception {
                return BDPlatformPassportContext.getInstance().getAutoLoginPassport(context);
            }
        };
        final AsyncCall<PassportRecord> async = new AsyncCall<>(call, CallbackWrapper.wrap(callback));
        async.start();
    }

    /**
     * Same shape as getAutoLoginPassportAsync, but reads the guest auto-login record instead.
     */
    public static void getGuestAutoLoginPassportAsync(final Context context, Callback<PassportRecord> callback) {
        Callable<PassportRecord> call = new Callable<PassportRecord>() {
            @Override
            public PassportRecord call() throws Exception {
                return BDPlatformPassportContext.getInstance().getGuestAutoLoginPassport(context);
            }
        };
        final AsyncCall<PassportRecord> async = new AsyncCall<>(call, CallbackWrapper.wrap(callback));
        async.start();
    }

    /**
     * platformType is captured by the Callable, so the list returned through the callback is the
     * one loaded for the type given at call time.
     */
    public static void getManualLoginPassportsAsync(final Context context, final int platformType, Callback<List<PassportRecord>> callback) {
        Callable<List<PassportRecord>> call = new Callable<List<PassportRecord>>() {
            @Override
            public List<PassportRecord> call() throws Exception {
                return BDPlatformPassportContext.getInstance().loadManualLoginPassport(context, platformType);
            }
        };
        final AsyncCall<List<PassportRecord>> async = new AsyncCall<>(call, CallbackWrapper.wrap(callback));
        async.start();
    }

    /**
     * Returns null both when nobody is logged in and when the current user is a guest; only a
     * non-guest user is converted. The context argument is not read.
     */
    public static BindPhoneUser getBindPhoneUser(Context context) {
        LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        if (loginUser == null) {
            return null;
        }
        if (loginUser.isGuest()) {
            return null;
        } else {
            return BindPhoneUser.from(loginUser);
        }
    }

    public static boolean requestBindPhone(Context context, String phoneNumber, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        // This is the access-token gate shared by the boolean methods below. On a null or empty
        // token they return false, nothing is sent and the callback is never invoked. True only
        // means the request was handed to ProtocolClient; success or failure arrives through the
        // callback.
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        // BindPhoneCoder also backs modifyPhone and requestPhoneVerify. Here the three-argument
        // newInstance is chosen by argument count, so adding or dropping a String argument would
        // select a different overload.
        BindPhoneCoder coder = BindPhoneCoder.newInstance(context, accessToken, phoneNumber);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Goes through the same token gate as requestBindPhone. oldPassword is passed before newPwd,
     * and the order matters because several ModifyPasswordCoder.newInstance overloads take runs of
     * Strings and are told apart only by count.
     */
    public static boolean changePassword(Context context, String oldPassword, String newPwd, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        ModifyPasswordCoder coder = ModifyPasswordCoder.newInstance(context, accessToken, oldPassword, newPwd);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Token-gated like requestBindPhone. getSecurityQuestion below also delivers a SecurityInfo,
     * but builds it from a different coder.
     */
    public static boolean getSecurityInfo(Context context, Callback<SecurityInfo> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        SecurityInfoCoder coder = SecurityInfoCoder.newInstance(context, accessToken);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * userInput is forwarded unchecked; only the access token is tested before sending.
     */
    public static boolean unbindPhone(Context context, String userInput, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        UnbindPhoneCoder coder = UnbindPhoneCoder.newInstance(context, accessToken, userInput);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Chooses the four-argument BindPhoneCoder.newInstance, the overload that also carries
     * userInput, rather than the three-argument one used by requestBindPhone.
     */
    public static boolean modifyPhone(Context context, String phoneNumber, String userInput, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        BindPhoneCoder coder = BindPhoneCoder.newInstance(context, accessToken, phoneNumber, userInput);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * The five-argument ModifyPasswordCoder overload receives newPwd, username and captchaCode in
     * that order after the token; swapping any two would still compile, because all of them are
     * Strings.
     */
    public static boolean changePasswordWithCode(Context context, String newPwd, String username, String captchaCode, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        ModifyPasswordCoder coder = ModifyPasswordCoder.newInstance(context, accessToken, newPwd, username, captchaCode);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Same gate and the same callback type as getSecurityInfo; only the coder class differs.
     */
    public static boolean getSecurityQuestion(Context context, Callback<SecurityInfo> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        SecurityQuestionCoder coder = SecurityQuestionCoder.newInstance(context, accessToken);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * A single answer is sent with SecurityVerifyCoder; the two-answer variant below goes through
     * BindPhoneCoder.newVerifyInstance instead.
     */
    public static boolean requestSecurityVerify(Context context, String answer1, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        SecurityVerifyCoder coder = SecurityVerifyCoder.newInstance(context, accessToken, answer1);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Uses the newVerifyInstance factory, so this path never reaches the newInstance overloads
     * that requestBindPhone and modifyPhone share.
     */
    public static boolean requestPhoneVerify(Context context, String answer1, String answer2, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        BindPhoneCoder coder = BindPhoneCoder.newVerifyInstance(context, accessToken, answer1, answer2);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Selects the six-argument ModifyPasswordCoder overload, which is the one taking two answers
     * plus password and text, again told apart from the others only by argument count.
     */
    public static boolean changePasswordWithSecret(Context context, String answer1, String answer2, String password, String text, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        ModifyPasswordCoder coder = ModifyPasswordCoder.newInstance(context, accessToken, answer1, answer2, password, text);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * tourist and bduss go into the coder as given; only the access token is checked first.
     */
    public static boolean updateAccountInfo(Context context, String tourist, String bduss, Callback<Void> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        AccountInfoUpdateCoder coder = AccountInfoUpdateCoder.newInstance(context, accessToken, tourist, bduss);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Uses the same null-and-guest gating as getBindPhoneUser, returning null in both cases.
     */
    public static ModifyPasswordUser getModifyPasswordUser() {
        LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        if (loginUser == null) {
            return null;
        }
        if (loginUser.isGuest()) {
            return null;
        }

        return ModifyPasswordUser.from(loginUser);
    }

    /**
     * With nobody logged in the answer is false. Unlike the two methods above, guests are not
     * excluded, so a guest gets whatever its isVerified reports.
     */
    public static boolean isAccountVerified(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null) {
            return false;
        }
        return user.isVerified();
    }

    /**
     * Three gates in order: a login user must exist, it must be a guest, which is the reverse of
     * getBindPhoneUser, and the access token must be non-empty. Any failing gate returns false
     * without sending and without calling back.
     */
    public static boolean unbindSecurityPhone(Context context, String input1, Callback<Void> callback) {
        LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        if (loginUser == null) {
            return false;
        }
        if (!loginUser.isGuest()) {
            return false;
        }

        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        SecurityPhoneCoder coder = SecurityPhoneCoder.newInstance(context, accessToken, input1);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * No login state is read. Only an empty or null phone blocks the request, so an empty code is
     * still sent.
     */
    public static boolean unbindByCode(Context context, String code, String phone, Callback<Void> callback) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        SecurityPhoneCoder coder = SecurityPhoneCoder.newCodeInstance(context, phone, code);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * Shares the guest-only gating of unbindSecurityPhone: no user, a non-guest user, or a missing
     * token each return false with no callback.
     */
    public static boolean sendVerifyCode(Context context, String userInput, String phone, String type, Callback<Object> callback) {
        LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        if (loginUser == null) {
            return false;
        }
        if (!loginUser.isGuest()) {
            return false;
        }

        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        VerifyCodeCoder coder = VerifyCodeCoder.newInstance(context, accessToken, userInput, phone, type);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * The gate tests context2 instead of an access token, and context2 takes the factory position
     * the token holds in newInstance. The method's parameter order (input1, input2, type,
     * context2) differs from the factory's (context2, input1, input2, type).
     */
    public static boolean sendVerifyCodeWithType(Context context, String input1, String input2, String type, String context2, Callback<Object> callback) {
        if (TextUtils.isEmpty(context2)) {
            return false;
        }

        VerifyCodeCoder coder = VerifyCodeCoder.newTypedInstance(context, context2, input1, input2, type);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));

        return true;
    }

    /**
     * Not gated on login state; userName and idNumber go straight into AuthenticateCoder, and the
     * callback receives an AuthenticateResult.
     */
    public static TaskHandle authenticate(Context context, String userName, String idNumber, Callback<AuthenticateResult> callback) {
        AuthenticateCoder coder = AuthenticateCoder.newInstance(context, userName, idNumber);
        ProtocolRequest<AuthenticateResult> req = new ProtocolRequest<>(context, coder,
                callback);
        RequestTask<AuthenticateResult> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Needs no user input beyond the context; GameUpdateCoder builds the whole request, and the
     * parsed GameUpdateModel is delivered to the callback.
     */
    public static TaskHandle checkGameUpdate(Context context, Callback<GameUpdateModel> callback) {
        GameUpdateCoder coder = GameUpdateCoder.newInstance(context);
        ProtocolRequest<GameUpdateModel> request = new ProtocolRequest<>(context, coder, callback);
        RequestTask<GameUpdateModel> task = new RequestTask<>(context, request);
        task.start();
        return task;
    }

    /**
     * Same task path as authenticate, with an extra userId and userInput routed through
     * IdAuthenticateCoder.
     */
    public static TaskHandle authenticateWithId(Context context, String userName, String userId, String userInput,
            Callback<AuthenticateResult> callback) {
        IdAuthenticateCoder coder = IdAuthenticateCoder.newInstance(context, userName, userId, userInput);
        ProtocolRequest<AuthenticateResult> req = new ProtocolRequest<>(context, coder,
                callback);
        RequestTask<AuthenticateResult> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * The Boolean from existPassport for the captured type reaches the caller only through the
     * wrapped callback.
     */
    public static void checkPassportExists(final Context context, final int type, Callback<Boolean> callback) {
        Callable<Boolean> call = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return BDPlatformPassportContext.getInstance().existPassport(context, type);
            }
        };
        final AsyncCall<Boolean> async = new AsyncCall<>(call, CallbackWrapper.wrap(callback));
        async.start();
    }

    /**
     * Like fetchUserPasswordUrl, it passes the application context and a wrapped callback to a
     * fresh AccountServiceConfig.
     */
    public static void fetchServicePhone(Context context, Callback<String> callback) {
        AccountServiceConfig serviceConfig = new AccountServiceConfig();
        serviceConfig.fetchServicePhone(context.getApplicationContext(), CallbackWrapper.wrap(callback));
    }

    /**
     * Blanks the credential value and then saves the same user object back, so the stored record
     * keeps every other field but loses the credential. The order matters: saving before setValue
     * would persist the old credential. With no login user nothing is saved.
     */
    private static void clearLoginUser(final Context context) {
        LoginUser loginUser = BDPlatformPassportContext.getInstance().getLoginUser();
        if (loginUser == null) {
            return;
        }

        loginUser.getCredential().setValue("");
        BDPlatformPassportContext.getInstance().saveLoginUser(context, loginUser);
    }

    /**
     * Runs clearLoginUser through AsyncCall, and the wrapped callback is where the caller learns
     * the save finished.
     */
    public static void clearLoginUserAsync(final Context context, Callback<Void> callback) {
        Callable<Void> call = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                clearLoginUser(context);
                return null;
            }
        };
        final AsyncCall async = new AsyncCall(call, CallbackWrapper.wrap(callback));
        async.start();
    }

    /**
     * Fire-and-forget like removePassportAsync: the null callback means failures in saveLoginUser
     * are not reported to the caller.
     */
    public static void saveLoginUserAsync(final Context context, final LoginUser user) {
        Callable<Void> call = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                BDPlatformPassportContext.getInstance().saveLoginUser(context, user);
                return null;
            }
        };
        final AsyncCall async = new AsyncCall(call, null);
        async.start();
    }

    /**
     * Unlike fetchServicePhone, the caller's context and callback are passed exactly as given,
     * without getApplicationContext or CallbackWrapper.
     */
    public static void fetchPhoneAssistantSiteUrl(Context context, Callback<String> callback) {
        AccountServiceConfig serviceConfig = new AccountServiceConfig();
        serviceConfig.fetchPhoneAssistantSiteUrl(context, callback);
    }

    /**
     * Only the context is needed; LoginStatusCoder builds the request, and the result reaches the
     * callback as a plain Object.
     */
    public static TaskHandle getLoginStatus(Context context, Callback<Object> callback) {
        LoginStatusCoder coder = LoginStatusCoder.newInstance(context);
        ProtocolRequest<Object> req = new ProtocolRequest(context, coder, callback);
        RequestTask<Object> task = new RequestTask(context, req);
        task.start();
        return task;
    }

    /**
     * userName, displayName and password are forwarded unchecked to TokenLoginCoder; no login
     * state is read first.
     */
    public static TaskHandle loginWithToken(Context context, String userName, String displayName, String password, Callback<Object> callback) {
        TokenLoginCoder coder = TokenLoginCoder.newInstance(context, userName, displayName, password);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Registration follows the TaskHandle login pattern with no login-state check.
     */
    public static TaskHandle registerAccount(Context context, String userName, String password, Callback<Object> callback) {
        RegisterCoder coder = RegisterCoder.newInstance(context, userName, password);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Token-gated like the ProtocolClient methods, but sent through a RequestTask whose handle is
     * dropped. False means nothing was started; true only means the task was started.
     */
    public static boolean verifyIdentity(Context context, String userName, String pwdOrPhone, Callback<Object> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        VerifyIdentityCoder coder = VerifyIdentityCoder.newInstance(context, accessToken, userName, pwdOrPhone);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * Has no gate, so it returns true on every call once the task is started.
     */
    public static boolean loginWithSms(Context context, String smsCode, String sessionParam, Callback<Object> callback) {
        SmsLoginCoder coder = SmsLoginCoder.newInstance(context, smsCode, sessionParam);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * The access token is read but not checked, so a null or empty token is passed to
     * TokenValidityCoder as is, and the method always returns true.
     */
    public static boolean checkTokenValidity(Context context, String userName, String displayName, Callback<Object> callback) {
        TokenValidityCoder coder = TokenValidityCoder.newInstance(context, userName, displayName, BDPlatformPassportContext.getInstance().getAccessToken());
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * Same token gate and dropped-handle task path as verifyIdentity; on a missing token nothing
     * starts and the callback is not called.
     */
    public static boolean requestAccountRefresh(Context context, String userName, String param, Callback<Object> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        AccountRefreshCoder coder = AccountRefreshCoder.newInstance(context, accessToken, userName, param);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * needOtp is a String and is forwarded unparsed to SessionUpdateCoder after the token gate.
     */
    public static boolean updateSession(Context context, String userName, String needOtp, Callback<Object> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SessionUpdateCoder coder = SessionUpdateCoder.newInstance(context, accessToken, userName, needOtp);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * Token-gated like requestAccountRefresh, with userName and param passed to SubmitVerifyCoder.
     */
    public static boolean submitVerify(Context context, String userName, String param, Callback<Object> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SubmitVerifyCoder coder = SubmitVerifyCoder.newInstance(context, accessToken, userName, param);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    /**
     * Sends only the stored access token and userName; false means the token was missing and no
     * task started.
     */
    public static boolean requestByToken(Context context, String userName, Callback<Object> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        TokenRequestCoder coder = TokenRequestCoder.newInstance(context, accessToken, userName);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return true;
    }

    public static boolean sendEmailCode(Context context, String secureEmail, String displayName, Callback<Void> callback) {
        // No login state is consulted, and the method always returns true once the request is
        // handed to ProtocolClient.
        EmailCodeCoder coder = EmailCodeCoder.newInstance(context, "", secureEmail, displayName);
        ProtocolClient.getInstance().send(coder, CallbackWrapper.wrap(callback));
        return true;
    }

    /**
     * The token comes from the caller, not from the passport context, and no local login state is
     * cleared here; the server call runs as a returned task.
     */
    public static TaskHandle logoutRemote(Context context, String token, String contents, Callback<Object> callback) {
        RemoteLogoutCoder coder = RemoteLogoutCoder.newInstance(context, token, contents);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Each remaining login method passes one caller-supplied value to its own coder and returns
     * the started task.
     */
    public static TaskHandle loginWithUsername(Context context, String userName, Callback<Object> callback) {
        UsernameLoginCoder coder = UsernameLoginCoder.newInstance(context, userName);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * Only the phone number is sent; no code is needed at this step, unlike loginByPhone.
     */
    public static TaskHandle loginWithPhoneNumber(Context context, String phoneNumber, Callback<Object> callback) {
        PhoneNumberLoginCoder coder = PhoneNumberLoginCoder.newInstance(context, phoneNumber);
        ProtocolRequest<Object> req = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, req);
        task.start();
        return task;
    }

    /**
     * An empty accountId is not filtered here, unlike removePassportById, so the coder receives
     * whatever it is given.
     */
    public static TaskHandle loginWithAccountId(Context context, String accountId, Callback<Object> callback) {
        AccountIdLoginCoder coder = AccountIdLoginCoder.newInstance(context, accountId);
        ProtocolRequest<Object> request = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, request);
        task.start();
        return task;
    }

    /**
     * The token argument comes straight from the caller and goes to BotGameAccessTokenLoginCoder;
     * the stored access token is not read.
     */
    public static TaskHandle loginBotGame(Context context, String token, Callback<Object> callback) {
        BotGameAccessTokenLoginCoder coder = BotGameAccessTokenLoginCoder.newInstance(context, token);
        ProtocolRequest<Object> request = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, request);
        task.start();
        return task;
    }

    /**
     * Same single-value shape as loginBotGame, with the token given to CookieLoginCoder.
     */
    public static TaskHandle loginWithCookie(Context context, String token, Callback<Object> callback) {
        CookieLoginCoder coder = CookieLoginCoder.newInstance(context, token);
        ProtocolRequest<Object> request = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, request);
        task.start();
        return task;
    }

    /**
     * authCode is forwarded unchecked to AuthCodeLoginCoder, and the callback receives the login
     * result as an Object.
     */
    public static TaskHandle loginWithAuthCode(Context context, String authCode, Callback<Object> callback) {
        AuthCodeLoginCoder coder = AuthCodeLoginCoder.newInstance(context, authCode);
        ProtocolRequest<Object> request = new ProtocolRequest<>(context, coder, callback);
        RequestTask<Object> task = new RequestTask<>(context, request);
        task.start();
        return task;
    }

}
