/*
 * Resolves single string settings and the announcement list from a server basic-config document,
 * keeping local JSON copies through ConfigCacheBase and version and time stamps through
 * PreferenceUtil. Each string lookup builds a StringConfigRequest and runs it with RequestTask.
 * Its onRun reads the server's config version and hands a ConfigFetchTask to execute. That task
 * either replays the cached config when the stored version matches, or sends a BasicConfigRequest.
 * deliverResult then picks out the one key. Announcements first look up their refresh interval by
 * the same path, then choose between the cached JSON and a RawJsonRequest, comparing ServerTime
 * against the stored fetch time.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.passport.RequestHandler;
import com.baidu.platformsdk.passport.RequestTask;
import com.baidu.platformsdk.passport.PassportApi;
import com.baidu.platformsdk.pay.coder.Announcement;
import com.baidu.platformsdk.pay.coder.AnnouncementData;
import com.baidu.platformsdk.pay.coder.RawJsonRequest;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.BasicConfig;
import com.baidu.platformsdk.protocol.BasicConfigRequest;
import com.baidu.platformsdk.protocol.ProtocolConfig;
import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.utils.PreferenceUtil;
import com.baidu.platformsdk.Callback;
import com.baidu.platformsdk.CallbackWrapper;

import java.util.List;

import org.json.JSONObject;

//用户中心配置接口类
public class AccountServiceConfig extends ConfigCacheBase {

    //本地存储键值
    private static final String BASIC_CONFIG_KEY = "bdp_basic";
    /**
     * Storage key for the announcement JSON; it also prefixes the error message when the cached
     * announcements cannot be read.
     */
    private static final String ANNOUNCEMENT_KEY = "bdp_announcement";

    //从sharepreference中获取BasicConfigVer的值
    protected int getConfigVersion(Context context) {
        String strVer = PreferenceUtil.getBasicConfigVersion(context);
        int iVer = 0;
        try {
            // A missing or non-numeric stored value, such as null or "1.2", makes parseInt throw,
            // so the result falls back to 0.
            iVer = Integer.parseInt(strVer);
        } catch (Exception e) {
        }
        return iVer;
    }

    //存储BasicConfigVer
    protected void setConfigVersion(Context context, String ver){
        PreferenceUtil.setBasicConfigVersion(context, ver);
    }

    /**
     * Only the Baidu and 91 account types map to a config key. Any other type throws before a
     * request starts. The callback gets the key's value, or an error code with null.
     */
    public void fetchPayPasswordUrl(Context context, int accountType, Callback<String> callback) {
        String key = null;
        if (accountType == PassportApi.PLATFORM_TYPE_BAIDU) {
            key = "GetPassword_PayBaidu";
        } else if (accountType == PassportApi.PLATFORM_TYPE_91) {
            key = "GetPassword_Pay91";
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        StringConfigRequest request = new StringConfigRequest(context, key, callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    /**
     * Looks up a fixed key by the same cached-config path. A key that is absent or empty in the
     * config comes back as ERROR_FORMAT.
     */
    public void fetchServicePhone(Context context, Callback<String> callback) {
        StringConfigRequest request = new StringConfigRequest(context, "BaiduServicePhone", callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    /**
     * Same StringConfigRequest lookup as the other fetchers, with the user CSS key.
     */
    public void fetchUserCssUrl(Context context, Callback<String> callback) {
        StringConfigRequest request = new StringConfigRequest(context, "BaiduUserCssUrl", callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    /**
     * Looks up the refresh interval first, then chooses a source. Example: interval 300000 ms and
     * a stored fetch 120000 ms ago gives 120000 < 300000, so the cache is used; at 300000 ms or
     * more the network is used. A failed interval lookup delivers null, which lands in the cache
     * branch.
     */
    public void fetchAnnouncements(final Context context, final Callback<List<Announcement>> callback) {
        fetchAnnounceInterval(context, new Callback<Long>() {

            @Override
            public void onCallback(final int resultCode, final String message, final Long result) {
                // 根据announceInterval判断如何拉取最新公告
                if (result != null && result > 0) {
                    // 公告间隔存在(ms)
                    long lastTime = PreferenceUtil.getAnnouncementTime(context);
                    // A stored time of 0 means no saved fetch, or a reset after an unreadable
                    // cache, and forces a network fetch.
                    if (lastTime != 0 && ServerTime.now() - lastTime < result) {
                        // 当前公告未过期,从本地缓存中拉取
                        loadAnnouncementFromCache(context, callback);
                    } else {
                        fetchAnnouncementFromNetwork(context, callback);
                    }
                } else {
                    // 公告间隔不存在,从本地缓存中拉取
                    loadAnnouncementFromCache(context, callback);
                }
            }

        });

    }

    /**
     * Delivers only the announcements valid at the current server time. When nothing is stored or
     * it cannot be parsed, the fetch time is reset to 0 so the next call with a positive interval
     * goes to the network, and the caller gets ERROR_FORMAT with null.
     */
    private static void loadAnnouncementFromCache(Context context,
            Callback<List<Announcement>> callback) {
        JSONObject jAnnounce = loadJson(context, ANNOUNCEMENT_KEY);
        AnnouncementData announcement = null;
        if (jAnnounce != null) {
            announcement = AnnouncementData.parse(jAnnounce);
        }
        if (jAnnounce == null || announcement == null) {
            // 公告不存在或格式错误
            PreferenceUtil.setAnnouncementTime(context, 0L);
        }

        if (announcement != null) {
            callback.onCallback(0, "", announcement.getValidAnnouncements(ServerTime.now()));
        } else {
            callback.onCallback(BaseRequest.ERROR_FORMAT, ANNOUNCEMENT_KEY + ": format error", null);
        }
    }

    // 从服务器拉取公告
    private static void fetchAnnouncementFromNetwork(final Context context,
            final Callback<List<Announcement>> callback) {
        // Fetches raw JSON and caches it unchanged, so the cache holds exactly what
        // AnnouncementData.parse accepted.
        RawJsonRequest request = RawJsonRequest.create(context);
        ProtocolClient.getInstance().send(request, new Callback<JSONObject>() {

            @Override
            public void onCallback(int resultCode, String message, JSONObject result) {
                // A non-zero code, a null body or unparseable data all fall through to the cache.
                // The caller then sees the previously stored announcements or a format error.
                AnnouncementData announcement = null;
                if (resultCode == 0 && result != null) {
                    announcement = AnnouncementData.parse(result);
                    if (announcement != null) {
                        // The fetch time is stamped only after the JSON is saved. This keeps the
                        // stored time in step with what the cache holds, and a failed save leads
                        // to a refetch next time.
                        if (ConfigCacheBase.saveJson(context, result, ANNOUNCEMENT_KEY)) {
                            PreferenceUtil.setAnnouncementTime(context, ServerTime.now());
                        }
                        // The fresh result is delivered even when saving failed.
                        callback.onCallback(0, "", announcement.getValidAnnouncements(ServerTime.now()));
                        return;
                    }
                }
                // 拉取错误
                loadAnnouncementFromCache(context, callback);
            }
        });
    }

    //获取用户中心找回密码的url
    public void fetchUserPasswordUrl(Context context, int accountType, Callback<String> callback) {
        // Unlike fetchPayPasswordUrl, account type 1 is accepted here. Types other than 0, 1 and 2
        // throw IllegalArgumentException.
        String key = null;
        if (accountType == PassportApi.PLATFORM_TYPE_BAIDU) {
            key = "GetPassword_UserBaidu";
        } else if (accountType == PassportApi.PLATFORM_TYPE_DUOKU) {
            key = "GetPassword_UserDuoku";
        } else if (accountType == PassportApi.PLATFORM_TYPE_91) {
            key = "GetPassword_User91";
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        StringConfigRequest request = new StringConfigRequest(context, key, callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    //获取安全手助的url
    public void fetchPhoneAssistantSiteUrl(Context context, Callback<String> callback) {
        // Same lookup path, with the phone assistant site key.
        StringConfigRequest request = new StringConfigRequest(context, "BaiduPhoneAssistant_SiteUrl", callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    //获取账户注册的url
    public void fetchRegisterUrl(Context context, Callback<String> callback) {
        StringConfigRequest request = new StringConfigRequest(context, "BaiduPassportReigster_Url", callback);
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    //测试是否是任务列表
    public void isTaskOpen(final Context context, final Callback<Boolean> callback) {

        // On non-Baidu platforms it answers false at once with code 0 and sends no request. A null
        // callback is allowed on every path.
        if (PassportApi.readPlatformType(context) != PassportApi.PLATFORM_TYPE_BAIDU) {
            if (callback != null) {
                callback.onCallback(0, null, false);
            }
            return ;
        }

        StringConfigRequest request = new StringConfigRequest(context, "Task_IsOpen",
                new Callback<String>() {

                    @Override
                    public void onCallback(int resultCode, String message, String result) {
                        if (callback == null) {
                            return;
                        }
                        // A failed lookup passes its code and message on with null rather than
                        // false.
                        if (resultCode != 0) {
                            callback.onCallback(resultCode, message, null);
                        } else {
                            // Only the exact string "1" means open; any other value gives false.
                            if ("1".equals(result)) {
                                callback.onCallback(0, null, true);
                            } else {
                                callback.onCallback(0, null, false);
                            }
                        }

                    }

                });
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    /**
     * parseInterval looks only at the string and ignores the result code, so a failed lookup that
     * delivers null ends as a format error.
     */
    private void fetchAnnounceInterval(final Context context, final Callback<Long> callback) {
        // 获得公告拉取间隔参数
        StringConfigRequest request = new StringConfigRequest(context, "AnnounceTimeInterval", new Callback<String>() {

            @Override
            public void onCallback(int resultCode, String message, String result) {
                if (callback == null) {
                    return;
                }
                parseInterval(result, callback);
            }

            private void parseInterval(String intervalStr, Callback<Long> callback) {
                long result = 0;
                if (!TextUtils.isEmpty(intervalStr)) {
                    try {
                        // The value is in minutes, so "5" becomes 300000 ms. Zero or negative
                        // values pass as success, and fetchAnnouncements then uses the cache only.
                        // Empty or non-numeric input gives a format error with null.
                        result = Long.parseLong(intervalStr) * 60000L;// 分钟转换为毫秒
                        callback.onCallback(0, "", result);
                        return;
                    } catch (Exception e) {
                    }
                }
                callback.onCallback(BaseRequest.ERROR_FORMAT, "AnnounceTimeInterval: format error", null);
            }
        });
        RequestTask task = new RequestTask(context, request);
        task.start();
    }

    /**
     * Runs a ConfigFetchTask through the base class's execute. The result reaches callback either
     * from the cache inside the task or from the network reply.
     */
    private void fetchBasicConfig(Context context, String configVersion,
            Callback<BasicConfig> callback) {
        ConfigFetchTask task = new ConfigFetchTask(context, configVersion, callback);
        this.execute(task);
    }

    /**
     * Returns whether the save worked; the caller records the new server version only on true.
     */
    private static boolean cacheBasicConfig(Context context, JSONObject jConfig) {
        return ConfigCacheBase.saveJson(context, jConfig, BASIC_CONFIG_KEY);
    }

    /**
     * Returns null when nothing is stored, which loadLocalConfig treats as a missing cache.
     */
    private static JSONObject loadBasicConfig(Context context) {
        return loadJson(context, BASIC_CONFIG_KEY);
    }

    /**
     * This task delivers a BasicConfig for server version configVersion. It uses the local copy when
     * the stored version matches and the cache loads, and otherwise fetches.
     */
    private class ConfigFetchTask implements Runnable {
        /**
         * The server version this task compares against, recorded after a fetched config is saved.
         */
        private String configVersion;
        private Context context;
        private Callback<BasicConfig> callback;

        ConfigFetchTask(Context context, String configVersion, final Callback<BasicConfig> callback) {
            this.configVersion = configVersion;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {

            // Example: a stored "12" parses to 12 and becomes "12", which matches a server version
            // "12". A server version "012" would not match and triggers a fetch.
            String cachedVersion = String.valueOf(getConfigVersion(context));

            // configVersion is the server's BasicConfigVer, compared as text with the stored version
            // parsed to an int.
            if (configVersion.equals(cachedVersion)) {
                // 本地配置文件版本未更新,执行读取本地配置文件步骤
                if (isLocalConfigValid()) {
                    // loadLocalConfig has already called the callback, so returning here avoids a
                    // second delivery.
                    return;
                }
            }
            // 起始配置版本或本地配置失效,执行拉取配置步骤
            requestBasicConfig();
        }

        private boolean isLocalConfigValid() {
            if (loadLocalConfig()) {
                // 本地配置有效
                return true;
            }
            return false;
        }

        // 从服务器拉取基础配置
        private void requestBasicConfig() {
            // On success the callback gets the config whether or not caching worked. The version
            // is stored only after a successful save, so the next call fetches again if the save
            // failed. On failure the callback gets the code and message with null.
            BasicConfigRequest request = BasicConfigRequest.create(context);
            ProtocolClient.getInstance().send(request, new Callback<BasicConfig>() {

                @Override
                public void onCallback(int resultCode, String message, BasicConfig result) {
                    if (resultCode == 0 && result != null) {
                        if (cacheBasicConfig(context, result.getJson())) {
                            // 将当前配置文件版本 记入SP
                            setConfigVersion(context, configVersion);
                        }
                        if (callback != null) {
                            callback.onCallback(0, "", result);
                        }
                    } else {
                        // 拉取错误
                        if (callback != null) {
                            callback.onCallback(resultCode, message, null);
                        }
                    }
                }

            });
        }

        /**
         * Has side effects besides the check: a missing cache resets the stored version to "0",
         * and a present cache is delivered to the callback right here.
         */
        private boolean loadLocalConfig() {
            JSONObject jConfig = loadBasicConfig(context);
            if (jConfig == null) {
                // 配置文件不存在,从0开始拉取
                setConfigVersion(context, "0");
                return false;
            }

            // 本地配置存在,读取配置文件
            if (callback != null) {
                callback.onCallback(0, "", new BasicConfig(jConfig));
            }
            return true;
        }
    }

    /**
     * Request handler that resolves one key of the basic config. RequestTask drives onRun, and
     * errors from the handler machinery arrive in onError with a null value. The callback is
     * wrapped once in the constructor, and every path below uses the wrapped one.
     */
    private class StringConfigRequest extends RequestHandler {
        private Callback<String> callback;
        private String configKey;

        public StringConfigRequest(Context context, String configKey, Callback<String> callback) {
            super(context);
            this.configKey = configKey;
            this.callback = CallbackWrapper.wrap(callback);
        }

        @Override
        protected void onError(Context context, int resultCode, String message) {
            if (callback != null) {
                callback.onCallback(resultCode, message, null);
            }
        }

        @Override
        protected void onComplete(Context context) {
        }

        @Override
        protected void onRun(Context context) {
            String configVersion = ProtocolConfig.getInstance().getBasicConfigVersion();
            // Without a server config version there is nothing to compare the cache against, so
            // this reports a format error and fetches nothing.
            if (TextUtils.isEmpty(configVersion)) {
                // 错误情况
                if (callback != null) {
                    callback.onCallback(BaseRequest.ERROR_FORMAT, "BasicConfigVer : format error", null);
                }
                return;
            }
            // The inner callback narrows the whole BasicConfig down to this request's key.
            fetchBasicConfig(context, configVersion, new Callback<BasicConfig>() {
                @Override
                public void onCallback(int resultCode, String message, BasicConfig result) {
                    deliverResult(resultCode, message, result);
                }
            });
        }

        @Override
        public void onCancel() {
        }

        /**
         * A config without the key, or with an empty value for it, gives ERROR_FORMAT with "<key>:
         * format error". Example: a missing "BaiduServicePhone" yields "BaiduServicePhone: format
         * error".
         */
        private void deliverResult(int resultCode, String message, BasicConfig result) {
            if (callback == null) {
                return;
            }
            if (result == null) {
                // 配置拉取失败，最外层回调需要制定失败返回说明码
                if (resultCode == 0) {
                    // A null config with code 0 would otherwise look like success to callers that
                    // test resultCode == 0, so the code is forced to Integer.MIN_VALUE.
                    resultCode = Integer.MIN_VALUE;
                }
                callback.onCallback(resultCode, message, null);
            } else {
                String configResult = result.getValue(configKey);
                if (TextUtils.isEmpty(configResult)) {
                    callback.onCallback(BaseRequest.ERROR_FORMAT, configKey + ": format error", null);
                } else {
                    callback.onCallback(0, "", configResult);
                }
            }
        }

    }

}
