/*
 * Exercises MainActivity end to end under Robolectric against a local GameServer. Each test starts
 * a fresh server on a free port, points BaseHttp at it, resets the static BDGameSDK state and
 * clears the last engine, then launches the activity with or without stored consent through start.
 * Tests act as the user through GameHarness.answerPolicy and dialog clicks, as the game through
 * GameHarness.game, and as the SDK through setAnswer and the fire methods, then check bridge
 * answers, started intents, toasts, preferences and the init requests and reports the server
 * recorded. tearDown uses controller, so every test must launch through start before it ends.
 */
package com.lorriria.hsjx;

import static com.lorriria.hsjx.GameHarness.answer;
import static com.lorriria.hsjx.GameHarness.answerPolicy;
import static com.lorriria.hsjx.GameHarness.game;
import static com.lorriria.hsjx.GameHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.google.gson.JsonObject;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.SessionUtil;
import com.lorriria.hsjx.http.BaseHttp;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;

import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GameServer server;
    /**
     * Set by start and replaced in the exit-dialog test; tearDown pauses, stops and destroys
     * whatever it holds.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() then gives the real address.
        server = GameServer.start(0);
        // serverUrl is static and shared by all tests, so each test points it at its own server
        // before launching.
        BaseHttp.serverUrl = server.url();
        // BDGameSDK keeps its answers, records and account in static fields, so a previous test's
        // leftovers are cleared here.
        BDGameSDK.reset();
        // a confirmed exit would end the test JVM
        BDGameSDK.setAnswer("gameExit", -1, "stay");
        // Cleared so that waiting for last != null only sees an engine created by this test.
        EgretNativeAndroid.last = null;
    }

    @After
    public void tearDown() {
        // Destroying ends the activity's lifecycle, so its handlers do not react to the next
        // test's events.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Launches MainActivity, with or without stored startup consent, and waits for it to settle. */
    private void start(boolean consent) {
        // commit writes synchronously, so the value is in place before setup runs the activity,
        // which reads it.
        app.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).edit()
                .putBoolean("userAgreementResult", consent).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // With consent the activity goes straight to creating the engine; without it, it first
        // asks for the policy screen, so the awaited condition differs.
        settle(() -> consent ? EgretNativeAndroid.last != null : shadowOf(main).peekNextStartedActivityForResult() != null);
    }

    private void waitForReport(String action) {
        // The report may come after the UI settles, so settle waits first; since settle never
        // fails by itself, the assert then fails with the action name if 5 s pass without it.
        settle(() -> server.reports.stream().anyMatch(r -> r.get("action").getAsString().equals(action)));
        assertTrue(action, server.reports.stream().anyMatch(r -> r.get("action").getAsString().equals(action)));
    }

    private String status(int id) {
        // Throws NullPointerException when request id got no answer, so use answer directly where
        // no answer is expected.
        return answer(id).get("status").getAsString();
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls see successive starts, and
        // null means nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the handlers the click posted, so dialog changes are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheAgreementAndAgreeStartsTheGame() {
        start(false);
        // Even before agreement the app calls init, with a generated id of hzw_bd plus 12 letters
        // or digits that is not saved in SPUtil.
        String deviceId = server.inits.get(0).get("deviceId").getAsString();
        assertTrue(deviceId, deviceId.matches("hzw_bd[A-Za-z0-9]{12}"));
        assertEquals("", SPUtil.getInstance(app).getString("deviceId"));
        waitForReport("show");
        // No engine exists until the user agrees.
        assertNull(EgretNativeAndroid.last);

        PolicyActivity policy = answerPolicy(main, true);
        assertEquals(server.url() + "/page/agreement",
                shadowOf((WebView) policy.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, policy.findViewById(R.id.agreement_agree).getVisibility());
        // Tapping Agree leaves RESULT_OK as the policy screen's result, which answerPolicy passed
        // back to main.
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());

        settle(() -> EgretNativeAndroid.last != null);
        waitForReport("agree");
        assertTrue(main.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        assertEquals(30000, engine.config.loadingTimeout);
        assertTrue(engine.config.useCutout);
        View scrollView = main.findViewById(R.id.scrollView);
        assertEquals(View.VISIBLE, scrollView.getVisibility());
        // The engine's root layout is placed directly inside scrollView, which becomes visible.
        assertTrue(engine.getRootFrameLayout().getParent() == scrollView);
    }

    @Test
    public void refusingTheFirstStartAgreementEndsTheProcess() {
        start(false);
        answerPolicy(main, false);
        waitForReport("refuse");
        // ShadowProcess only records the kill, so the test JVM keeps running and can check it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(main.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
        assertNull(EgretNativeAndroid.last);
    }

    @Test
    public void storedConsentStartsTheGameAndTheBridgeAnswersIt() {
        start(true);
        String deviceId = server.inits.get(0).get("deviceId").getAsString();
        // With stored consent the id is not the generated hzw_bd form, and it is saved in SPUtil
        // under deviceId.
        assertFalse(deviceId.isEmpty() || deviceId.startsWith("hzw_bd"));
        assertEquals(deviceId, SPUtil.getInstance(app).getString("deviceId"));
        // Stored consent skips the policy screen entirely.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        game("init", 1, "{}");
        assertEquals(server.url() + "/page/game?session=" + SessionUtil.getInstance().getSessionRandom() + "&locale=1",
                answer(1).get("url").getAsString());
        game("setLang", 2, "{\"lang\":\"fr\"}");
        game("doJsReady", 3, "{}");
        JsonObject ready = answer(3);
        // doJsReady reports the version code, the language set just before by setLang, and an
        // array of 20 methods.
        assertEquals(1003004, ready.get("versionCode").getAsInt());
        assertEquals("fr", ready.get("langCache").getAsString());
        assertEquals(20, ready.getAsJsonArray("methods").size());

        game("runProgress", 4, "{\"currentBytes\":5,\"totalBytes\":10,\"status\":\"loading\"}");
        // 5 of 10 bytes is displayed as 50%.
        assertEquals("50%", ((TextView) main.findViewById(R.id.progress_tv)).getText().toString());
        game("closeLoading", 5, "{}");
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());

        // unknown, malformed and incomplete requests get no answer and leave the app running
        int sent = EgretNativeAndroid.last.sent.size();
        game("bindPhone", 6, "{}");
        game("pay", 7, "{\"productName\":\"gems\"}");
        // Posted directly because game() can only build valid JSON.
        EgretNativeAndroid.last.postFromGame("sendToNative", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, EgretNativeAndroid.last.sent.size());
        // an answer carries its request's name and id back
        EgretNativeAndroid.last.postFromGame("sendToNative", "{\"request\":\"init\",\"id\":\"a1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A string id is echoed as given; answer(int) could not read this entry, so sent is
        // checked directly at the index after the earlier count.
        assertTrue(EgretNativeAndroid.last.sent.get(sent).contains("{\"request\":\"init\",\"id\":\"a1\","));
    }

    @Test
    public void malformedInitAnswerIsFetchedAgain() {
        // The first init gets an HTML body instead of JSON.
        server.nextInitBody = "<html>busy</html>";
        start(true);
        // Two inits: the malformed one and the fetch made again after it.
        assertEquals(2, server.inits.size());
    }

    @Test
    public void failedInitShowsTheDialogForCustomerServiceOrReload() throws Exception {
        // A server started and stopped at once gives a URL nothing listens on, so init fails
        // without consent being involved.
        GameServer down = GameServer.start(0);
        down.stop();
        BaseHttp.serverUrl = down.url();
        start(false);
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        click(dialog, R.id.dialog_confirm);
        // The customer-service screen gets a url extra whose data parameter is percent-encoded,
        // and the failure dialog stays open.
        assertTrue(nextStarted().getStringExtra("url").startsWith("https://customer-service.example?data=%22%7B"));
        assertTrue(dialog.isShowing());
        // With no active network the same button only shows the tips_check_net toast and starts
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(dialog, R.id.dialog_confirm);
        assertEquals(app.getString(R.string.tips_check_net), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Cancel closes the dialog, finishes MainActivity and starts it again.
        click(dialog, R.id.dialog_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginAnswersTheGameOnceAndAgainAfterLoginFail() {
        start(true);
        game("login", 1, "{}");
        // The login answer carries the SDK's current uid and token, and the float view is shown.
        assertEquals(BDGameSDK.getLoginUid(), answer(1).get("uid").getAsString());
        assertEquals(BDGameSDK.getLoginAccessToken(), answer(1).get("accessToken").getAsString());
        assertEquals("1", answer(1).get("newForum").getAsString());
        assertTrue(BDGameSDK.asked.contains("showFloatView"));

        // A second login while already logged in gets no answer, even after a second of looper
        // time.
        game("login", 2, "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(answer(2));
        // loginFail clears that state; the next login is answered by a delayed post, absent at
        // once but present within 200 ms of looper time.
        game("loginFail", 3, "{\"msg\":\"expired\"}");
        game("login", 4, "{}");
        assertNull(answer(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(answer(4));
    }

    @Test
    public void failedLoginClosesTheGameAndANewIntentRetriesIt() {
        start(true);
        BDGameSDK.setAnswer("login", -20, "cancelled");
        game("login", 1, "{}");
        // SDK code -20 shows the cancel toast and finishes the activity; another failure code
        // shows 登录失败: with the description and leaves login unanswered.
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        BDGameSDK.setAnswer("login", -1, "down");
        game("login", 2, "{}");
        assertEquals("登录失败:down", ShadowToast.getTextOfLatestToast());
        assertNull(answer(2));

        // Default SDK answers are restored so the retry succeeds, with gameExit kept refused as in
        // setUp.
        BDGameSDK.reset();
        BDGameSDK.setAnswer("gameExit", -1, "stay");
        // The new intent makes the activity retry the pending login, answering request 2 within
        // 200 ms.
        controller.newIntent(new Intent(main, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(answer(2));
    }

    @Test
    public void payShowsItsOutcomeAndAnswersNothing() {
        start(true);
        // Each pair is an SDK answer code, null keeping the stub's default, and the toast expected
        // for it; -31 shows 支付失败： followed by the SDK's description.
        String[][] outcomes = {{null, "支付失败：order o1 unpaid: no billing service"}, {"0", "支付成功"},
                {"-30", "取消支付"}, {"-31", "支付失败：declined"}, {"-2", "订单已经提交，支付结果未知"}};
        for (String[] outcome : outcomes) {
            if (outcome[0] != null) {
                // setAnswer persists, so every pass after the first overrides the previous pass's
                // code.
                BDGameSDK.setAnswer("pay", Integer.parseInt(outcome[0]), "declined");
            }
            game("pay", 1, "{\"cooperatorOrderSerial\":\"o1\",\"productName\":\"gems\",\"totalPriceCent\":600,"
                    + "\"cpUid\":\"u1\",\"orderSerial\":\"s1\",\"ratio\":10,\"extInfo\":\"x\"}");
            assertEquals(outcome[1], ShadowToast.getTextOfLatestToast());
        }
        // pay never answers the game, whatever the outcome.
        assertNull(answer(1));
    }

    @Test
    public void accountSwitchSavesTheAccountAndRestarts() {
        start(true);
        // Codes -20 and -1 only toast and leave the activity running; code 0 saves the new
        // account, closes the float view and restarts.
        BDGameSDK.fireAccountSwitch(-20);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        BDGameSDK.fireAccountSwitch(-1);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        BDGameSDK.fireAccountSwitch(0);
        assertEquals(BDGameSDK.getLoginUid(), SPUtil.getInstance(app).getString("uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), SPUtil.getInstance(app).getString("accessToken"));
        assertTrue(BDGameSDK.asked.contains("closeFloatView"));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void invalidSessionRestarts() {
        start(true);
        // A nonzero code leaves the activity alone; only code 0 restarts it.
        BDGameSDK.fireSessionInvalid(-1);
        assertFalse(main.isFinishing());
        BDGameSDK.fireSessionInvalid(0);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backKeyAndExitEventAskTheExitDialogUntilDestroyed() {
        start(true);
        // The first back press is consumed; a repeated press with repeat count 1 and the EXIT_SYS
        // message follow, and asked must end with two gameExit entries after its first entry.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
        Message exit = Message.obtain();
        exit.what = MainActivity.EXIT_SYS;
        EventBus.getDefault().post(exit);
        assertEquals(Collections.nCopies(2, "gameExit"), BDGameSDK.asked.subList(1, BDGameSDK.asked.size()));

        // After destroy the EventBus message no longer reaches the activity, so asked stays at
        // three entries.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(exit);
        assertEquals(3, BDGameSDK.asked.size());
        // A fresh controller is built because tearDown will pause, stop and destroy controller
        // again.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void saveImageAnswersWhetherTheImageWasSaved() {
        start(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG sent as a data URL is saved, giving status 1; a string without the data
        // URL prefix gives status 0.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        game("saveImageToLocal", 1, "{\"imgSrc\":\"data:image/png;base64,"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        game("saveImageToLocal", 2, "{\"imgSrc\":\"bm90IGFuIGltYWdl\"}");
        assertEquals("1", status(1));
        assertEquals("0", status(2));
    }

    @Test
    public void storeAndOtherAppsAnswerWhatHappened() {
        start(true);
        // evaluate answers 1 but starts nothing until the two packages below are registered; then
        // it opens ScoreActivity.
        game("evaluate", 1, "{}");
        assertEquals("1", status(1));
        assertNull(nextStarted());
        ComponentName forum = new ComponentName("com.example.forum", "com.example.forum.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(forum);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.baidu.appsearch", "a.Main"));
        game("evaluate", 2, "{}");
        assertEquals(ScoreActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Only the package registered with the package manager answers 1.
        game("queryAppInstalled", 3, "{\"packageName\":\"com.example.forum\"}");
        game("queryAppInstalled", 4, "{\"packageName\":\"com.example.none\"}");
        assertEquals("1", status(3));
        assertEquals("0", status(4));

        game("jumpToAppStore", 5, "{\"url\":\"https://store.example/app\"}");
        assertEquals("https://store.example/app", nextStarted().getDataString());
        assertEquals("1", status(5));

        // jumpToApp answers 0 for a missing package and also for an installed one without a
        // MAIN/LAUNCHER activity; only after the filter is added does it answer 1 and start it.
        game("jumpToApp", 6, "{\"packageName\":\"com.example.none\"}");
        game("jumpToApp", 7, "{\"packageName\":\"com.example.forum\"}");
        assertEquals("0", status(6));
        assertEquals("0", status(7));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(forum, launcher);
        game("jumpToApp", 8, "{\"packageName\":\"com.example.forum\"}");
        assertEquals("1", status(8));
        Intent opened = nextStarted();
        assertEquals(forum, opened.getComponent());
        // The launched intent carries a data extra of {}.
        assertEquals("{}", opened.getStringExtra("data"));
    }

    @Test
    public void disposingTheAccountAsksTwiceThenRestarts() {
        start(true);
        // The dispose agreement opens as a dialog loading the server's page; refusing closes it
        // and leaves the request unanswered.
        game("modoDisposeAccount", 1, "{}");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals(server.url() + "/page/dispose-agreement",
                shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        click(agreement, R.id.agreement_refuse);
        assertFalse(agreement.isShowing());
        assertNull(answer(1));

        game("modoDisposeAccount", 2, "{}");
        // The second request shows the same dialog object again; agreeing opens a confirm dialog
        // whose cancel answers 0.
        assertTrue(agreement.isShowing());
        click(agreement, R.id.agreement_agree);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.dialog_cancel);
        assertEquals("0", status(2));

        game("modoDisposeAccount", 3, "{}");
        click(agreement, R.id.agreement_agree);
        // Confirming answers 1 and shows the success message, whose cancel button finishes the
        // activity.
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm);
        assertEquals("1", status(3));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancellation_suc_explian),
                ((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
        click(done, R.id.dialog_cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellationProtectionLetsTheUserContinueOrClose() {
        start(true);
        // isDispose 1 shows the protection dialog ending with disposeTime, and confirm answers 1.
        game("modoCancellation", 1, "{\"isDispose\":1,\"disposeTime\":\"2030-01-01\"}");
        Dialog protection = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) protection.findViewById(R.id.dialog_message)).getText().toString().endsWith("2030-01-01"));
        click(protection, R.id.dialog_confirm);
        assertEquals("1", status(1));

        game("modoCancellation", 2, "{\"isDispose\":2}");
        // isDispose 2 shows no new dialog; isDispose 0 shows one without a confirm button whose
        // cancel finishes the activity unanswered.
        assertTrue(ShadowDialog.getLatestDialog() == protection);
        game("modoCancellation", 3, "{\"isDispose\":0}");
        Dialog disposed = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, disposed.findViewById(R.id.dialog_confirm).getVisibility());
        click(disposed, R.id.dialog_cancel);
        assertTrue(main.isFinishing());
        assertNull(answer(3));
    }

    @Test
    public void gameAgreementIsQueriedShownAndAgreed() {
        start(true);
        game("modoQueryAppAgreement", 1, "{}");
        // Before any agreement the query answers -1 with agree_text; after agreeResult 1 both the
        // agree and the query answer 1.
        assertEquals("-1", status(1));
        assertEquals(app.getString(R.string.agree_text), answer(1).get("agreeText").getAsString());
        game("modoAgreeAppAgreement", 2, "{\"agreeResult\":1}");
        game("modoQueryAppAgreement", 3, "{}");
        assertEquals("1", status(2));
        assertEquals("1", status(3));

        game("appAgreement", 4, "{\"showAgreeBtn\":1}");
        answerPolicy(main, true);
        assertEquals("1", status(4));
        game("appAgreement", 5, "{\"showAgreeBtn\":0}");
        // With showAgreeBtn 0 the Agree button is hidden; refusing answers -1 and reports refuse,
        // but unlike the first-start refusal the process is not killed.
        PolicyActivity viewOnly = answerPolicy(main, false);
        assertEquals(View.GONE, viewOnly.findViewById(R.id.agreement_agree).getVisibility());
        assertEquals("-1", status(5));
        waitForReport("refuse");
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void reloadAndCustomerServiceOpenTheirScreens() throws Exception {
        start(true);
        game("custService", 1, "{\"userData\":\"{\\\"role\\\":7}\"}");
        // The JSON string in userData is URL-encoded as a quoted JSON string, escapes included,
        // after data=.
        assertEquals("https://customer-service.example?data=" + URLEncoder.encode("\"{\\\"role\\\":7}\"", "UTF-8"),
                nextStarted().getStringExtra("url"));
        // reloadGame closes the float view, finishes the activity and starts MainActivity again.
        game("reloadGame", 2, "{}");
        assertTrue(main.isFinishing());
        assertTrue(BDGameSDK.asked.contains("closeFloatView"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void requestSdkRerunsInitAndReplacesTheEngine() {
        start(true);
        EgretNativeAndroid first = EgretNativeAndroid.last;
        game("requestSdk", 1, "{}");
        // Waits for a different engine object; requestSdk calls init a second time before creating
        // it.
        settle(() -> EgretNativeAndroid.last != first);
        android.widget.ScrollView scroll = main.findViewById(R.id.scrollView);
        // The scroll view holds only the new engine's root layout, so the old one was removed.
        assertEquals(1, scroll.getChildCount());
        assertTrue(scroll.getChildAt(0) == EgretNativeAndroid.last.getRootFrameLayout());
        assertEquals(2, server.inits.size());
    }

    @Test
    public void engineFollowsTheActivityLifecycle() {
        start(true);
        // Pausing and resuming the activity are passed on to the engine.
        controller.pause();
        assertTrue(EgretNativeAndroid.last.paused);
        controller.resume();
        assertFalse(EgretNativeAndroid.last.paused);
    }
}
