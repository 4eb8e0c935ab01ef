/*
 * Runs the game host screen. On create it fetches the init config over HTTP and checks for a
 * stored startup consent. If consent is missing it opens PolicyActivity first; once consent exists
 * it passes the config to JConnectN. JConnectN drives the Egret native engine and calls back into
 * this activity for login, payment, agreements, account disposal, app jumps and restarts.
 * mInitBean is filled by requestDataInternal and read by most callbacks. The static isFirstLoad
 * tells onActivityResult who opened the policy screen. mIsLogin, mLoginConnectionBean and mHandler
 * work together to run login retries. findView must run before any request, because the request
 * result handlers use the mJConnectN it creates.
 */
package com.lorriria.hsjx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.ConversationBean;
import com.lorriria.driverlibrary.bean.ExtraBean;
import com.lorriria.driverlibrary.bean.ForumBean;
import com.lorriria.driverlibrary.bean.GameUserBean;
import com.lorriria.driverlibrary.bean.GameUserRoleBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.SessionUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.driverlibrary.widget.MyAlertDialog;
import com.lorriria.hsjx.bean.BodyBean;
import com.lorriria.hsjx.http.BaseHttp;
import com.lorriria.hsjx.http.InitHttp;
import com.lorriria.hsjx.reyun.ReyunNewUtil;
import com.lorriria.hsjx.utils.ActivityCollectorUtil;
import com.lorriria.hsjx.utils.Android5497Util;
import com.lorriria.hsjx.utils.CheckPag;
import com.lorriria.hsjx.utils.DeviceUtil;
import com.lorriria.hsjx.utils.RandomNumUtils;
import com.lorriria.hsjx.utils.SavePhotoUtil;
import com.lorriria.hsjx.utils.StringToBitMap;
import com.lorriria.hsjx.widget.CancelAgreementDialog;
import com.lorriria.hsjx.widget.CancellationDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends CheckPermissionsActivity {

    private static final String LOADPAGE_IMAGE_NAME = "vivo_loading.jpg";
    private static String SAVE_LOADPAGE_PATH;
    private MainView mMainView;
    private Userinfo mUserinfo;
    private BiReport biReport;
    private JConnectN mJConnectN;
    private ConnectionBean mConnectionBean;
    private ConnectionBean mLoginConnectionBean;
    private String mUrl;
    private CancelAgreementDialog cancelAgreementDialog;
    /**
     * Initialised when the activity object is built, so it is the activity itself; dialogs, SPUtil
     * and WebviewActivity use it as their context.
     */
    private Context mContext = MainActivity.this;
    private final String TAG = "MainActivity";
    private boolean isExit = false;
    private final int FINISH_APP = 4;
    private final int DELAY_TIME = 6;
    /**
     * Delay in milliseconds before a queued MODO_LOGIN message retries login, used by later login
     * requests and by onNewIntent.
     */
    private final long DELAY_LOGIN_TIME = 200L;
    private final int MODO_LOGIN = 7;
    /**
     * Passed as-is to InitHttp.packInit on every init request; nothing in this class changes it.
     */
    int locale = 1;
    int requestPermissionCount;
    private InitBean mInitBean;
    private ReyunNewUtil mReYunUtil;
    private String mSignature;
    /**
     * Nothing in this class changes it, so JConnectN is always told before getSdkDataSuc that
     * write permission is present.
     */
    private boolean isHaveWriteExtPermission = true;
    private BodyBean dataBean;
    /**
     * Becomes true on a BDGameSDK login success or on JConnectN's loginSuc, and false on login
     * failure, cancel, loginFail or onNewIntent; modoLogin skips the SDK login while it is true.
     */
    private boolean mIsLogin = false;
    private final String LOCAL_USER = "local_user";

    /**
     * Stays true until the first successful BDGameSDK login. It decides whether a login request
     * from the game runs at once or goes through the delayed handler message.
     */
    private boolean isFirstLogin = true;
    /**
     * Package that must be installed before modoScore opens ScoreActivity.
     */
    private final String MarketName = "com.baidu.appsearch";
    /**
     * JSON of an empty BodyBean, rebuilt on each jumpToApp call and passed to the opened app.
     */
    private String mData = "";
    private RelativeLayout rl_content;
    private ScrollView mScrollView;
    private RelativeLayout loading_pb;
    public static final int EXIT_SYS = 1000;
    /**
     * Preferences file "userAgreementResult", holding the startup consent boolean under the same
     * key; requestDataInternal reads it, so it must be set before the first request.
     */
    private SharedPreferences sp = null;
    /**
     * True while the startup policy screen opened from onCreate is showing. requestSdk returns
     * early during that time so a second screen is not stacked, and onActivityResult clears it.
     */
    private boolean isShowAgreement = false;
    public static final int POLICY_REQUEST_CODE = 4864;
    /**
     * Static, so it survives recreation of this activity within the process. True means the policy
     * screen is the startup consent: refusal kills the process. False means the game asked for it,
     * and the result is sent back through mConnectionBean instead.
     */
    private static boolean isFirstLoad = true;

    /**
     * Created during field initialisation on the main thread, so its messages run there. Returning
     * false only hands the message on to the Handler's own empty handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_APP: {
                    isExit = false;
                    break;
                }
                case MODO_LOGIN: {
                    // msg.obj carries the ConnectionBean to answer once login finishes. The case
                    // has no break, so it falls into default, which only breaks.
                    ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                    modoLogin(connectionBean);
                }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, EXIT_SYS messages posted on
        // the default bus reach onEventMainThread.
        EventBus.getDefault().register(this);
        isFirstLogin = true;
        setContentView(R.layout.activity_main);

        BDGameSDK.getAnnouncementInfo(MainActivity.this);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before requestDataOnCreate, because requestDataInternal reads the consent
        // flag from it to choose the device id.
        sp = getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        isShowAgreement = false;

        // Creates mJConnectN and its callbacks. The request below depends on them: its fail path
        // calls getSdkDataFail, and its success path may call initRequest.
        findView();
        setSuspendWindowChangeAccountListener();
        setSessionInvalidListener();
        // A stored consent goes straight to initRequest, which reuses the bean just fetched.
        // Without consent, the policy screen opens as the startup consent, so isFirstLoad is set
        // to true for onActivityResult.
        requestDataOnCreate(new RequestCallBack() {
            @Override
            public void OnResult(InitBean bean) {
                boolean userResult = sp.getBoolean("userAgreementResult", false);
                if(userResult) {
                    initRequest();
                } else {
                    // If the init response did not parse or had no data, nothing is shown and the
                    // app waits. This check also means biReport has been created, because
                    // requestDataInternal only builds it when data is present.
                    if (mInitBean == null || mInitBean.data == null) return;
                    isShowAgreement = true;
                    isFirstLoad = true;
                    String agreementUrl = mInitBean.data.agreementUrl;
                    biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "show");
                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                    intent.putExtra("agreement_url", agreementUrl);
                    startActivityForResult(intent, POLICY_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Binds the loading, progress, tips, memory and console views into a new MainView, marks notch
     * screens for the logo view, then builds JConnectN on that MainView. setJCNCallback must
     * follow the JConnectN construction, since it registers on that instance.
     */
    private void findView() {
        boolean isNotch = CommonUtil.hasNotchScreen(MainActivity.this);
        rl_content = findViewById(R.id.content);
        RelativeLayout loadView = findViewById(R.id.loading_view);
        ProgressBar progressBar = findViewById(R.id.progress_pb);
        TextView progressTV = findViewById(R.id.progress_tv);
        TextView tipsTV = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        TextView memoryTV = findViewById(R.id.tv_memory);
        Button consoleBtn = findViewById(R.id.console_btn);
        mScrollView = findViewById(R.id.scrollView);
        mMainView = new MainView(this);
        mMainView.setLoadingView(progressBar, progressTV, tipsTV);
        mMainView.setDebugView(memoryTV, consoleBtn, "1.3.4");
        mMainView.setLogoView(loading_pb, null, isNotch);

        mJConnectN = new JConnectN(MainActivity.this, mMainView);
        setJCNCallback();
        mJConnectN.setLoadingView(loadView);
    }

    /**
     * Marks JConnectN as initialised before handing it the config, which is the path taken once
     * consent is known.
     */
    private void initRequest(){
        mJConnectN.setInit(true);
        requestData();
    }

    /**
     * Runs the first init fetch; the callback decides between starting the game and showing
     * consent, and is also reused by requestSdk.
     */
    private void requestDataOnCreate(RequestCallBack requestCallBack){
        requestDataInternal(requestCallBack);
    }
    /**
     * 请求网络数据
     */
    private void requestData() {
        // Reuses the bean cached by the last fetch. Otherwise it fetches again and only proceeds
        // when parsing produced a bean. mUrl is kept so the JConnectN init callback can answer
        // with it later.
        if (mInitBean != null) {
            mUrl = mInitBean.url;
            mJConnectN.setHaveWriteExtPermission(isHaveWriteExtPermission);
            mJConnectN.getSdkDataSuc(mInitBean, dialogCallback);
        } else {
            requestDataInternal(new RequestCallBack() {
                @Override
                public void OnResult(InitBean bean) {
                    if (mInitBean != null) {
                        mUrl = mInitBean.url;
                        mJConnectN.setHaveWriteExtPermission(isHaveWriteExtPermission);
                        mJConnectN.getSdkDataSuc(mInitBean, dialogCallback);
                    }
                }
            });
        }
    }

    /**
     * Shared by the init-failure UI and the engine interface. The positive button opens customer
     * service with device details. The negative button closes the float view, finishes this
     * activity and starts a fresh MainActivity, which repeats the whole startup.
     */
    MainView.DialogCallback dialogCallback = new MainView.DialogCallback() {
        @Override
        public void PositiveButtonClick(View view, MyAlertDialog dialog) {
            dialog.setCanDismiss(false);
            if (CommonUtil.isNetworkConnected(MainActivity.this)) {
                String userData = "";
                try {
                    // getCustomerServiceData already returns JSON, and Gson serialises that string
                    // again, so the parameter carries a quoted JSON string. For example {"a":1}
                    // becomes "{\"a\":1}" before URL encoding. If encoding throws, userData stays
                    // empty.
                    userData = URLEncoder.encode(new Gson().toJson(getCustomerServiceData()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "https://customer-service.example?data=" + userData;
                WebviewActivity.open(MainActivity.this, url);
            } else {
                ToastUtil.showMsg(MainActivity.this, getResources().getString(R.string.tips_check_net));
            }
        }

        @Override
        public void NegativeButtonClick(View view, MyAlertDialog dialog) {
            dialog.setCanDismiss(true);
            BDGameSDK.closeFloatView(MainActivity.this);
            MainActivity.this.finish();
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            MainActivity.this.startActivity(intent);
        }
    };

    /**
     * Builds the payload for customer service: an empty language, the app name as game name, the
     * package id, the fixed version 1.3.4, the device id, the phone model, RAM, network type,
     * system language and OS version, with isH5 set to 0. It returns the payload as JSON.
     */
    private String getCustomerServiceData() {
        ConversationBean conversationBean = new ConversationBean();
        GameUserBean userBean = new GameUserBean();
        userBean.setLanguage("");
        conversationBean.setGameUser(userBean);
        GameUserRoleBean gameUserRoleBean = new GameUserRoleBean();
        gameUserRoleBean.setGameName(getResources().getString(R.string.app_name));
        conversationBean.setGameUserRole(gameUserRoleBean);
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPackageId(getPackageName());
        extraBean.setPackageVersion("1.3.4");
        // getDeviceId stores the id under "deviceId" if none was cached, so opening customer
        // service can fix the id that later init requests send.
        extraBean.setDeviceId(getDeviceId(MainActivity.this));
        extraBean.setDeviceName(DeviceUtil.getPhoneBrandModel());
        extraBean.setMemoryState(DeviceUtil.getDeviceRam(MainActivity.this));
        extraBean.setNetworkType(DeviceUtil.getDeviceNetworkType(MainActivity.this));
        extraBean.setPhoneSystemLang(CommonUtil.getSysLanguage(MainActivity.this));
        extraBean.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
        conversationBean.setExtra(extraBean);
        conversationBean.setIsH5(0);
        return new Gson().toJson(conversationBean);
    }

    /**
     * @return 上报的设备id：缓存值>设备id>随机UUID
     */
    public static String getDeviceId(Context context) {
        // The id is written back on every call, so the first value found stays fixed for later
        // calls. getDeviceIdImeiFirst uses the same "deviceId" key, so whichever runs first decides the
        // value for both.
        String deviceId = SPUtil.getInstance(context).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getDeviceId(context);
            if (TextUtils.isEmpty(deviceId)) {
                // Used only when both the cache and CommonUtil.getDeviceId give an empty value;
                // the new UUID is then stored by the write below.
                deviceId = CommonUtil.getMyUUID();
            }
        }
        SPUtil.getInstance(context).putString("deviceId",deviceId);
        return deviceId;
    }

    /**
     * Sends the init request and posts the parsed result to requestCallBack on the UI thread.
     * Failures go to JConnectN's failure UI and never reach requestCallBack.
     */
    private void requestDataInternal(RequestCallBack requestCallBack) {
        boolean userResult = sp.getBoolean("userAgreementResult", false);
        String sessionRandom = SessionUtil.getInstance().getSessionRandom();
        String deviceId = "";
        // With consent stored, the persisted id from getDeviceIdImeiFirst is sent. Without it, a
        // new "hzw_bd" plus 12 random characters is made on each call and never stored, so the
        // stable id is only read after consent exists.
        if (userResult){
            deviceId = getDeviceIdImeiFirst();
        } else {
            deviceId = "hzw_bd" + RandomNumUtils.getRandomString(12);
        }
        InitHttp.packInit(MainActivity.this, locale, deviceId, sessionRandom, new BaseHttp.RequestCallback() {
            @Override
            public void success(final String msg) {
                // The result handlers start activities and touch JConnectN views, so parsing and
                // the callback run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        try {
                            // A parse error leaves mInitBean null. The callback is still called
                            // with null, and every caller checks mInitBean before using it.
                            mInitBean = gson.fromJson(msg, InitBean.class);
                        } catch (JsonSyntaxException e) {
                            mInitBean = null;
                        }
                        if (mInitBean != null && mInitBean.data != null) {
                            // biReport is only created when the response has data. That is why the
                            // code that reports through it either checks mInitBean.data first or
                            // checks biReport for null.
                            biReport = BiReport.getInstance(sessionRandom);
                        }
                        if (requestCallBack != null) {
                            requestCallBack.OnResult(mInitBean);
                        }
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                // Lets JConnectN show the failure state; dialogCallback gives the user the retry
                // and customer-service buttons.
                runOnUiThread(() -> mJConnectN.getSdkDataFail(msg, dialogCallback));
            }
        });
    }

    /**
     * Starts the app's launch activity with CLEAR_TOP. It does nothing if there is no
     * PackageManager or no launch intent; account disposal calls it after finishing this activity.
     */
    public static void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null)
            return;
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // mLoginConnectionBean is cleared only on a successful login, so a value here means the
        // last login did not finish. Coming back to the activity resets mIsLogin and retries login
        // after 200 ms.
        if(mLoginConnectionBean!=null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnectionBean;
            mHandler.sendMessageDelayed(message,DELAY_LOGIN_TIME);
        }
    }

    /**
     * Checks sources in order: the cached "deviceId", then the IMEI, then CommonUtil's device id,
     * then a random UUID. The result is written back under the same key as getDeviceId uses, so
     * after the first call it no longer changes.
     */
    private String getDeviceIdImeiFirst(){
        String deviceId = SPUtil.getInstance(MainActivity.this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getIMEI(MainActivity.this);
            if (TextUtils.isEmpty(deviceId)){
                deviceId = CommonUtil.getDeviceId(MainActivity.this);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = CommonUtil.getMyUUID();
                }
            }
        }
        SPUtil.getInstance(MainActivity.this).putString("deviceId", deviceId);
        return deviceId;
    }
    private EgretNativeAndroid nativeAndroid;
    private void initEgret(NativeConfig config, String url) {
        // A re-run init (requestSdk) replaces the earlier engine view, wherever it went.
        View previous = nativeAndroid == null ? null : nativeAndroid.getRootFrameLayout();
        if (previous != null && previous.getParent() != null) {
            ((ViewGroup) previous.getParent()).removeView(previous);
        }
        // 1. Create a EgretNativeAndroid instance.
        nativeAndroid = new EgretNativeAndroid(this);
        // JConnectN is given the new engine before the GL check. On a device without GL ES 2.0 it
        // therefore holds an engine that was never initialised or attached.
        mJConnectN.setExternalInterface(nativeAndroid, dialogCallback);
        // 2. Check that the device supports OpenGL ES 2.0.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                Toast.LENGTH_LONG).show();
            return;
        }

        // With no config the engine keeps its own defaults, including cutout and immersive mode.
        // With a config, these two are forced on and the other fields are copied from it.
        if(config != null) {
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = config.showFPS;
            nativeAndroid.config.fpsLogTime = config.fpsLogTime;
            nativeAndroid.config.disableNativeRender =  config.disableNativeRender;
            nativeAndroid.config.clearCache = config.clearCache;
            nativeAndroid.config.loadingTimeout = config.loadingTimeout;
            // This reads the init bean directly, so it relies on requestData having set mInitBean
            // before the engine is started. In "zip" mode the engine loads from PreloadUtil's
            // preload path.
            if("zip".equals(mInitBean.getData().configUrl.mode)) {
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        }

        ConsoleLogUtil.logI("加载的地址："+url, "login", 2);

        // If initialisation fails, the failure is logged and no engine view is added, so the
        // loading views stay on screen.
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败："+url, "login", 2);
            return;
        }
        FrameLayout layout = nativeAndroid.getRootFrameLayout();
        // On API 30 and up, the engine view goes into the scroll view and Android5497Util adjusts
        // the activity. On older versions it goes into the content layout. In both cases index 0
        // places it below the loading views.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mScrollView != null) {
            mScrollView.addView(layout, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            );
            mScrollView.setVisibility(View.VISIBLE);
            Android5497Util.assistActivity(MainActivity.this);
        }else {
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((RelativeLayout) findViewById(R.id.content)).addView(layout, 0);
        }
    }
    /**
     * Stops a second SDK login from starting while one has already succeeded, for example when a
     * delayed MODO_LOGIN message arrives after loginSuc.
     */
    private void modoLogin(final ConnectionBean connectionBean) {
        if(mIsLogin) {
            return;
        }
        login(connectionBean);
    }

    /**
     * Runs the BDGameSDK login. Code 0 is success, -20 is a cancel and any other code is a
     * failure; the switch matches by value, so the default case listed first does not change this.
     * A failure or cancel shows a toast and finishes the activity.
     */
    private void login(final ConnectionBean connectionBean) {
        BDGameSDK.login(this, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    default: {
                        mIsLogin = false;
                        String result = "登录失败:" + resultDesc;
                        Toast.makeText(MainActivity.this,
                                result, Toast.LENGTH_SHORT)
                                .show();
                        // 这里应该结束Activity,返回您的主界面
                        finish();

                    }
                    break;
                    case -20: {
                        mIsLogin = false;
                        Toast.makeText(MainActivity.this,"取消登录", Toast.LENGTH_SHORT).show();
                        // 这里应该结束Activity,返回您的主界面
                        finish();
                    }
                    break;
                    case 0: {
                        Log.i("login", "login sucess");

                        // On success the SDK's uid and access token go into a new Userinfo for
                        // JConnectN. The pending bean is then cleared so onNewIntent does not
                        // retry, and any exception from showing the float view is ignored.
                        String uid = BDGameSDK.getLoginUid();
                        String accessToken = BDGameSDK.getLoginAccessToken();
                        isFirstLogin = false;

                        mIsLogin = true;
                        mUserinfo = new Userinfo();
                        mUserinfo.setUid(uid);
                        mUserinfo.setAccessToken(accessToken);
                        mUserinfo.setNewForum("1");
                        if(connectionBean!=null){
                            mJConnectN.loginSuccess(connectionBean, mUserinfo);
                        }
                        mLoginConnectionBean = null;
                        try {
                            BDGameSDK.showFloatView(MainActivity.this);
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Builds a PayOrderInfo from the game's order fields and starts the BDGameSDK payment. The
     * outcome is only shown as a long toast: 0 success, -31 failure with the SDK's text, -30
     * cancel, and any other code keeps the "submitted, result unknown" text.
     */
    private void vivoPay(String cooperatorOrderSerial, String productName, long totalPriceCent, String cpUid, String orderSerial, int ratio, String extInfo) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cooperatorOrderSerial);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(totalPriceCent);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);
        payOrderInfo.setCpUid(cpUid);
        BDGameSDK.pay(this, payOrderInfo, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                String result = "订单已经提交，支付结果未知";
                switch (resultCode) {
                    case 0: {
                        result = "支付成功";
                    }
                    break;
                    case -31: {
                        result = "支付失败：" + resultDesc;

                    }
                    break;
                    case -30: {
                        result = "取消支付";
                    }
                    break;
                    default:
                        break;
                }
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 设置账号切换、登录注销回调。
     */
    private void setSuspendWindowChangeAccountListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(MainActivity.this,
                new IResponse<Void>() {

                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                                           Void extraData) {
                        String result = "";

                        switch (resultCode) {
                            // The new account's uid and token are saved, all collected activities
                            // are finished, and a fresh MainActivity starts. That new activity
                            // goes through consent, init and login again.
                            case 0:
                                // 切换账号成功后，保存新账号信息并重新进入游戏。
                                String uid = BDGameSDK.getLoginUid();
                                String accessToken = BDGameSDK.getLoginAccessToken();
                                SPUtil.getInstance(mContext).putString("uid",  uid);
                                SPUtil.getInstance(mContext).putString("accessToken",  accessToken);
                                BDGameSDK.closeFloatView(MainActivity.this);
                                ActivityCollectorUtil.finishAllActivity();
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                                break;
                            // Cancel and failure only show a toast; the current game session keeps
                            // running.
                            case -20: {
                                result = "登录取消";
                                Toast.makeText(getApplicationContext(), result,
                                        Toast.LENGTH_LONG).show();
                                break;
                            }
                            default:
                                result = "登录失败";
                                Toast.makeText(getApplicationContext(), result,
                                        Toast.LENGTH_LONG).show();
                                break;
                        }

                    }

                });
    }

    /**
     * 设置会话过期回调。
     */
    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                // Only result code 0 triggers the restart: close the float view, finish every
                // collected activity, start a fresh MainActivity and finish this one.
                if (resultCode == 0) {
                    BDGameSDK.closeFloatView(MainActivity.this);
                    ActivityCollectorUtil.finishAllActivity();
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(intent);
                    MainActivity.this.finish();
                }
            }

        });
    }

    /**
     * Left-pads a version part with zeros to three digits: "3" becomes "003" and "12" becomes
     * "012". Strings of length 0 or 3 and more are returned unchanged.
     */
    private String getVersionNum(String num){
        switch (num.length()) {
            case 1:
                num = "00" + num;
                break;
            case 2:
                num = "0" + num;
                break;
        }
        return num;
    }
    /**
     * EventBus delivers here on the main thread for any Message posted to the default bus. Only
     * EXIT_SYS is acted on: it shows the SDK exit flow, then finishes and ends the process.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        switch (msg.what) {
            case EXIT_SYS:
                BDGameSDK.gameExit(MainActivity.this, new OnGameExitListener() {
                    @Override
                    public void onGameExit() {
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens the URL through CheckPag.openChrome, always with the same extra string.
     */
    private void OpenWebUrl(String url) {
        CheckPag.openChrome(MainActivity.this, url, "hzw,openCircle=60a7283200f58c47e70496b3");
    }
    // 设置JConnectN的回调函数
    private void setJCNCallback(){
        // Each callback is a request from the game page arriving through JConnectN. Several of
        // them, such as accountLogin, roleLogin, playVideo, share and the error hooks, do nothing
        // here.
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(final ConnectionBean connectionBean) {
                // Answers with the mUrl kept by requestData; before any config has been applied
                // this is still null.
                mJConnectN.initCallback(connectionBean, mUrl);
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void roleLogin(Long roleID, String roleName, String serverName, Long serverID, String cpUid) {
            }

            @Override
            public void accountCreate(String account) {
                LogUtil.i(TAG,"调用accountCreate");
            }

            @Override
            public void login(final ConnectionBean connectionBean) {
                // The bean is kept as pending so onNewIntent can retry. The first login runs at
                // once; later ones go through a delayed MODO_LOGIN message, which modoLogin drops
                // if a login already succeeded.
                mLoginConnectionBean = connectionBean;
                if(isFirstLogin) {
                    modoLogin(mLoginConnectionBean);
                } else {
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = connectionBean;
                    mHandler.sendMessageDelayed(message,DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void loginSuc() {
                LogUtil.i(TAG,"调用loginSuc");
                // Marks the session as logged in, so queued MODO_LOGIN messages and modoLogin
                // calls are skipped.
                mIsLogin = true;
            }

            @Override
            public void loginFail(String msg) {
                LogUtil.i(TAG,"mainactivity 登录失败:" + msg);
                mIsLogin = false;
            }

            @Override
            public void pay(final ConnectionBean connectionBean, String cooperatorOrderSerial, String productName, long totalPriceCent, String cpUid, String orderSerial, int ratio, String extInfo) {
                LogUtil.i(TAG,"遊戲調用支付");
                // Only the order fields are forwarded; the result is shown as a toast and is not
                // sent back through connectionBean.
                vivoPay(cooperatorOrderSerial, productName, totalPriceCent, cpUid, orderSerial, ratio, extInfo);
            }

            @Override
            public void certification(ConnectionBean connectionBean) {

            }

            @Override
            public void initEngine(NativeConfig engineConfig, String url) {
                // Can run more than once; initEgret removes the previous engine view before
                // creating a new one.
                initEgret(engineConfig, url);
            }

            @Override
            public void playVideo(final ConnectionBean connectionBean, Integer code, String video) {
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer code, String video) {

            }

            @Override
            public void costPay(ConnectionBean connectionBean, int amount) {

            }

            @Override
            public void roleCreate(Long roleId, String serverId, String roleName, Long gender) {
                LogUtil.i(TAG,"调用roleCreate");
            }

            @Override
            public void roleLevelUp(String roleId, String level, Long amount) {
                LogUtil.i(TAG,"调用roleLevelUp");
            }

            @Override
            public void sdk2Adjust(String eventToken) {
            }

            @Override
            public void share(ConnectionBean connectionBean, Integer type, String url) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onJSError(String msg) {
            }

            @Override
            public void showConversation(String userData) {
                String userDataStr = "";
                try {
                    // userData is already a String, so Gson turns it into a quoted JSON string
                    // literal before URL encoding. If encoding throws, the parameter is left
                    // empty.
                    userDataStr = URLEncoder.encode(new Gson().toJson(userData), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "https://customer-service.example?data=" + userDataStr;
                WebviewActivity.open(mContext, url);
            }


            @Override
            public void modoSaveImgToLocal(ConnectionBean connectionBean, String imgSrc) {

                // First decodes imgSrc into a Bitmap, then saves it to the gallery. The game gets
                // "1" only when both steps succeed, and "0" when decoding or saving fails.
                StringToBitMap stringToBitMap = new StringToBitMap();
                stringToBitMap.stringToBitmap(imgSrc, new StringToBitMap.StringToBitmapCallback() {
                    @Override
                    public void success(Bitmap bitmap) {
                        SavePhotoUtil savePhotoUtil = new SavePhotoUtil();
                        savePhotoUtil.saveToSystemGallery(MainActivity.this, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                //成功
                               if(mJConnectN != null) {
                                   mJConnectN.statusCallback(connectionBean, "1");
                               }
                            }

                            @Override
                            public void fail() {
                               if(mJConnectN != null) {
                                   mJConnectN.statusCallback(connectionBean, "0");
                               }
                            }
                        });
                    }

                    @Override
                    public void fail() {
                       if(mJConnectN != null) {
                           mJConnectN.statusCallback(connectionBean, "0");
                       }
                    }
                });
            }


            @Override
            public void modoScore(ConnectionBean connectionBean) {
                // ScoreActivity opens only when the market package is installed. The game is told
                // "1" in both cases.
                if (CheckPag.checkApkExist(MainActivity.this, MarketName)) {
                    ScoreActivity.open(MainActivity.this);
                }
                if(mJConnectN != null) {
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }

            }

            @Override
            public void queryAppInstalled(final ConnectionBean connectionBean, ForumBean forumBean) {
                // Reports "1" if the forum's package is installed and "0" otherwise.
                if (CheckPag.checkApkExist(MainActivity.this, forumBean.getPackageName())) {
                    if(mJConnectN != null) {
                        mJConnectN.statusCallback(connectionBean, "1");
                    }
                } else {
                    if(mJConnectN != null) {
                        mJConnectN.statusCallback(connectionBean, "0");
                    }
                }
            }

            @Override
            public void jumpToAppStore(final ConnectionBean connectionBean, ForumBean forumBean) {
                // The store URL is opened and "1" is reported without checking whether opening
                // worked.
                OpenWebUrl(forumBean.getUrl());
                if(mJConnectN != null) {
                    mJConnectN.statusCallback(connectionBean, "1");
                }

            }

            @Override
            public void jumpToApp(final ConnectionBean connectionBean, ForumBean forumBean) {
                // "1" is reported only when the package is installed and CheckPag.openPackage
                // returns true; in every other case the game gets "0".
                if (CheckPag.checkApkExist(MainActivity.this, forumBean.getPackageName())) {
                    Gson gson = new Gson();
                    dataBean = new BodyBean();
                    mData = gson.toJson(dataBean);
                    boolean isOpen = CheckPag.openPackage(MainActivity.this, forumBean.getPackageName(),mData);
                    if (isOpen) {
                        if(mJConnectN != null) {
                            mJConnectN.statusCallback(connectionBean, "1");
                        }
                    } else {
                        if(mJConnectN != null) {
                            mJConnectN.statusCallback(connectionBean, "0");
                        }
                    }
                } else {
                    if(mJConnectN != null) {
                        mJConnectN.statusCallback(connectionBean, "0");
                    }
                }
            }

            @Override
            public void exitGame() {
                LogUtil.i(TAG,"调用exitGame");
            }

            @Override
            public void modoDisposeAccount(final ConnectionBean connectionBean) {
                // The agreement URL comes from the init data and is null if no config was loaded.
                // The dialog is built once and reused, so it keeps the URL from the first call.
                String cancelAgreementUrl=null;
                if (mInitBean != null && mInitBean.data != null) {
                    cancelAgreementUrl = mInitBean.data.disposeAccountAgreementUrl;
                }

                if (cancelAgreementDialog == null) {
                    cancelAgreementDialog = new CancelAgreementDialog(mContext, cancelAgreementUrl);
                }

                if (!cancelAgreementDialog.isShowing())
                    cancelAgreementDialog.show();
                // The listener is replaced on every call so that it answers the latest
                // connectionBean. Cancelling the agreement only closes the dialog and sends
                // nothing to the game.
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View v) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementConfirm(View v) {
                        cancelAgreementDialog.dismiss();

                        // Confirming sends "1", then shows a success notice whose only button
                        // finishes this activity and relaunches the app. Cancelling sends "0".
                        CancellationDialog cancellationDialog = new CancellationDialog(mContext);
                        cancellationDialog.setMessage(getResources().getString(R.string.cancellation_explian))
                                .setTitle("账号注销")
                                .setConfirmButton("确认注销", (v1) -> {
                                    if(mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    cancellationDialog.dismiss();
                                    CancellationDialog cancellationDialog2 = new CancellationDialog(mContext);
                                    cancellationDialog2.setTitle("账号注销")
                                            .setMessage(getResources().getString(R.string.cancellation_suc_explian))
                                            .setCancelButton("确定", (view) -> {
                                                cancellationDialog2.dismiss();
                                                finish();
                                                restartApp(MainActivity.this);
                                            }).setConfirmBtnGone().show();
                                })
                                .setCancelButton("取消", (v12) -> {
                                    cancellationDialog.dismiss();
                                    if(mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "0");
                                    }
                                })
                                .show();
                    }
                });

            }

            @Override
            public void modoCancellation(final ConnectionBean connectionBean, CancellationProtectionBean bean) {
                // isDispose 1 is a pending disposal: the message gets disposeTime appended,
                // "close" finishes the activity and "continue" sends "1". isDispose 0 shows a
                // notice that only closes. Any other value shows nothing and sends nothing.
                if (bean.isDispose == 1) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(getResources().getString(R.string.cancellation_protection_explian)).append(bean.disposeTime);
                    CancellationDialog cancellationProtectionDialog = new CancellationDialog(mContext);
                    cancellationProtectionDialog.setTitle("温馨提示")
                            .setMessage(stringBuffer.toString())
                            .setCancelButton("关闭", (v) -> {
                                cancellationProtectionDialog.dismiss();
                                finish();
                            })
                            .setConfirmButton("继续登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    cancellationProtectionDialog.dismiss();
                                }
                            }).show();
                } else if (bean.isDispose == 0) {
                    CancellationDialog cancelledDialog = new CancellationDialog(mContext);
                    cancelledDialog.setTitle("温馨提示")
                            .setMessage(getResources().getString(R.string.cancellationed_explian))
                            .setCancelButton("关闭", (v) -> {
                                cancelledDialog.dismiss();
                                finish();
                            }).setConfirmBtnGone().show();
                }

            }

            @Override
            public void modoQueryAppAgreement(final ConnectionBean connectionBean) {
                // Reads the game-level agreement flag, which is separate from the startup consent
                // in sp. The game gets "1" when the flag is true and "-1" otherwise, always
                // together with the agree text.
                boolean isAgreePolicy =SPUtil.getInstance(mContext).getBoolean("isAgreePolicy");
                if (isAgreePolicy) {
                    if(mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "1",getBaseContext().getResources().getString(R.string.agree_text));
                    }
                } else {
                    if(mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1",getBaseContext().getResources().getString(R.string.agree_text));
                    }
                }

            }

            @Override
            public void modoShowAppAgreement(final ConnectionBean connectionBean, ShowAppAgreementBean bean) {

                // Kept so onActivityResult can answer this request after PolicyActivity returns.
                MainActivity.this.mConnectionBean = connectionBean;
                if(bean != null){
                    int showAgreeBtn = bean.getShowAgreeBtn();
                    boolean isAgreePolicy = showAgreeBtn == 1;
                    // The stored flag is the opposite of showAgreeBtn == 1. For example,
                    // showAgreeBtn 1 stores false until the user agrees, and 0 stores true. It is
                    // written before the init check, so it is saved even when the screen cannot
                    // open.
                    SPUtil.getInstance(MainActivity.this).putBoolean("isAgreePolicy",!isAgreePolicy);
                }
                if (mInitBean == null || mInitBean.data == null) {
                    return;
                }
                // Marks the policy screen as requested by the game, so onActivityResult replies
                // through mConnectionBean instead of treating the result as startup consent.
                isFirstLoad = false;
                String agreementUrl = mInitBean.data.agreementUrl;
                biReport.AppAgreementReport(MainActivity.this, false, "show");
                Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                intent.putExtra("agreement_url", agreementUrl);
                if (bean != null) {
                    intent.putExtra("show_agreebtn", bean.getShowAgreeBtn());
                }
                startActivityForResult(intent, POLICY_REQUEST_CODE);
            }

            @Override
            public void modoAgreeAppAgreement(final ConnectionBean connectionBean, Integer agreeResult) {
                // 1 stores agreement and 0 stores refusal, while any other value leaves the flag
                // as it was. The game always gets "1".
                if(agreeResult == 1) {
                    SPUtil.getInstance(MainActivity.this.mContext).putBoolean("isAgreePolicy",true);
                }else if(agreeResult == 0){
                    SPUtil.getInstance(MainActivity.this.mContext).putBoolean("isAgreePolicy",false);
                }
                if(mJConnectN != null) {
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                }

            }

            @Override
            public void doJsReady(final ConnectionBean connectionBean) {
                LogUtil.i(TAG,"调用doJsReady");
                // Splitting "1.3.4" gives three parts, which the line below uses as major, minor
                // and patch.
                String[] versionSplit = "1.3.4".split("\\.");
                int versionLen = versionSplit.length;
                // 主版本号后接两段补足三位的次版本号，如 1.3.4 -> 1003004
                String versionNumStr = versionSplit[0]+ getVersionNum(versionSplit[1]) + getVersionNum(versionSplit[2]);
                // Fallback used if the joined digits do not parse; for "1.3.4" the parse gives
                // 1003004.
                int versionCode = 1001001;
                try {
                    versionCode = Integer.parseInt(versionNumStr);
                } catch (Exception e) {
                }

                // Names of the features this host reports to the game page in the ready callback.
                List<String> methods = Arrays.asList("share", "evaluate", "custService", "bindPhone","androidBtnBack",
                        "invite", "screenShot", "setLang", "setGameArea","playVideo", "bindAccount","appAgreement","saveImageToLocal","enterFanPage",
                        "loadVideo", "clearResCache", "setVolume","sdkOnEvent","notifyAuth", "probe");
                String lang = CommonUtil.getSysLanguage(MainActivity.this);
                String langCache = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                // Sends the host version, the numeric version code, the system language, the
                // cached "LANGUAGE_CACHE" value and the list above back to the game.
                mJConnectN.doJsReadyCallback(connectionBean, "1.3.4", 30, versionCode, lang, langCache, "0.1.14", methods);
            }

            @Override
            public void runProgress(int currentBytes, int totalBytes, String status, String fileName) {
                LogUtil.i(TAG,"调用runProgress");
            }

            @Override
            public void closeLoading() {
                LogUtil.i(TAG,"调用closeLoading");
            }

            @Override
            public void reloadGame() {
                // Same restart as the failure dialog: close the float view, finish, then start a
                // new MainActivity.
                BDGameSDK.closeFloatView(MainActivity.this);
                finish();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void requestSdk() {
                // Fetches init again, with a new random id if consent is missing. It does nothing
                // while the startup policy screen is open. isFirstLoad is not set here, so
                // onActivityResult treats the result by whichever origin was last recorded.
                requestDataOnCreate(new RequestCallBack() {
                    @Override
                    public void OnResult(InitBean bean) {
                        if(isShowAgreement) {
                            return;
                        }
                        boolean userResult = sp.getBoolean("userAgreementResult", false);
                        if(userResult) {
                            initRequest();
                        } else {
                            if (mInitBean == null || mInitBean.data == null) return;
                            String agreementUrl = mInitBean.data.agreementUrl;
                            Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                            intent.putExtra("agreement_url", agreementUrl);
                            startActivityForResult(intent, POLICY_REQUEST_CODE);
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The engine exists only after initEngine has run, so the lifecycle hooks check it for
        // null before pausing or resuming.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both resume the engine, so returning from a stopped state calls
        // resume twice in a row.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event opens the SDK exit flow and is consumed. Repeated
                // events from a held key fall through to the default handling.
                if (event.getRepeatCount() == 0) {
                    BDGameSDK.gameExit(MainActivity.this, new OnGameExitListener() {
                        @Override
                        public void onGameExit() {
                            finish();
                            System.exit(0);
                        }
                    });
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate, so a destroyed instance no longer
        // receives EXIT_SYS.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if(requestCode == POLICY_REQUEST_CODE) {
            // Clearing the flag lets requestSdk open the policy screen again. Result codes other
            // than OK and CANCELED change nothing else.
            isShowAgreement = false;
            if(resultCode == Activity.RESULT_OK) {
                // For startup consent, the flag is stored and the game starts, as it does when
                // consent was stored earlier. A game request instead gets "1", using the bean
                // saved in modoShowAppAgreement.
                if(isFirstLoad) {
                    if(biReport != null)
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(this), "agree");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("userAgreementResult", true);
                    editor.apply();
                    initRequest();
                }else{
                    if(mJConnectN != null){
                        if(biReport != null)
                            biReport.AppAgreementReport(MainActivity.this, false, "agree");
                        SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                        mJConnectN.modoStatusCallback(mConnectionBean,"1");
                    }
                }
            } else if(resultCode == Activity.RESULT_CANCELED) {
                // Refusing the startup consent is reported and ends the process. Refusing a screen
                // the game asked for sends "-1" through the saved bean and keeps the game running.
                if(isFirstLoad) {
                    if(biReport != null)
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(this), "refuse");

                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    if(mJConnectN != null) {
                        if(biReport != null)
                            biReport.AppAgreementReport(MainActivity.this, false, "refuse");
                        mJConnectN.modoStatusCallback(mConnectionBean, "-1");
                    }
                }
            }
        }
    }

    /**
     * Receives the parsed init bean, or null when the response did not parse; it is called only on
     * a successful HTTP response, on the UI thread.
     */
    private interface RequestCallBack {
        void OnResult(InitBean bean);
    }
}
