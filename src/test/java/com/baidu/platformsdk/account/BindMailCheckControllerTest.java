/*
 * Drives BindMailCheckController through views looked up by resource name, while PlatformServer
 * answers the requests it makes. Each test starts a fresh server, points ApiConfig.accountUrl at
 * it and installs a logged-in user who has a mail address before the controller is shown, so the
 * controller sees that state from its first request. Asynchronous steps are awaited with waitFor,
 * which pumps the main looper until a condition holds, and the countdown is advanced with idleFor.
 * The passport context is a singleton shared across tests, which is why tearDown clears its login
 * user.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.protocol.ApiConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/**
 * The mail check step in an activity hosting a ViewControllerManager, against the platform server
 * stand-in: get a code, then check it and go on to bind a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMailCheckControllerTest {

    private static final String MAIL = "someone.long@example.com";

    private PlatformServer server;
    private String uid;
    private Activity activity;
    private ViewControllerManager manager;

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        ApiConfig.accountUrl = server.url();
        uid = server.createUser("mailer", "secret");
        server.user(uid).email = MAIL;
        // The controller takes its user from this singleton, and a session opened on the server
        // gives that user a token the server accepts.
        BDPlatformPassportContext.getInstance().setLoginUser(
                new LoginUser(uid, "mailer", server.openSession(uid), false));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new ViewControllerManager(activity);
        // The controller has to be shown before any view lookup, because view() searches the
        // activity's current content.
        manager.showNext(new BindMailCheckController(manager), null);
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        server.stop();
    }

    @Test
    public void gettingACodeMasksTheAddressAndCountsDown() {
        Button getCode = view("btnGetVerifycode");
        // performClick runs synchronously, so the button is already disabled and shows the
        // fetching text before the server has answered.
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals("正在获取…", getCode.getText().toString());
        waitFor(() -> view("txtSentTip").getVisibility() == View.VISIBLE);

        assertNotNull(server.lastMailCode(MAIL));
        assertEquals("someon...@example.com", this.<TextView>view("txtBindedMail").getText().toString());
        assertEquals(View.VISIBLE, view("linBindedMail").getVisibility());
        assertEquals(View.GONE, view("txtDes").getVisibility());
        // The countdown starts at 60 seconds and reads 45 after 15 seconds of looper time. After
        // the remaining 45 seconds the button is reset and enabled again, and the sent tip goes
        // back to INVISIBLE.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("45秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        assertEquals(View.INVISIBLE, view("txtSentTip").getVisibility());

        // The expected URL is the domain of MAIL with "mail." in front, opened in WebActivity
        // through the "url" extra.
        view("txtLoginMail").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mail.example.com/", web.getStringExtra("url"));
        view("imgClose").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCodeAndNoLoginAreRefusedWithoutARequest() {
        Button next = view("btnNext");
        // performClick calls the listener even on a disabled view, so the toast shows that the
        // controller checks for an empty code itself. The missing dialog shows that no loading
        // request started.
        assertFalse(next.isEnabled());
        next.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        EditText input = view("edtVerifycode");
        input.requestFocus();
        input.setText("12");
        assertTrue(next.isEnabled());
        assertEquals(View.VISIBLE, view("imgVerifycodeDel").getVisibility());
        view("imgVerifycodeDel").performClick();
        assertEquals("", input.getText().toString());
        assertFalse(next.isEnabled());

        // The login user is removed after the screen is already shown. The click must then be
        // refused with a toast, leave the button enabled and cause no mail code on the server.
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        Button getCode = view("btnGetVerifycode");
        getCode.performClick();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        assertNull(server.lastMailCode(MAIL));
    }

    @Test
    public void wrongCodeStaysAndFailedRequestReenablesTheButton() {
        // Only the next security-info call fails. Its message reaches the toast, the button is
        // enabled again and the sent tip stays hidden, and the following requestCode then
        // succeeds.
        server.failNext(PlatformServer.ACT_SECURITY_INFO, PlatformServer.ERR_REFUSED, "try later");
        Button getCode = view("btnGetVerifycode");
        getCode.performClick();
        waitFor(getCode::isEnabled);
        assertEquals("try later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view("txtSentTip").getVisibility());

        String code = requestCode();
        // Picks a code that always differs from the real one, even when the real one happens to be
        // 000000.
        this.<EditText>view("edtVerifycode").setText(code.equals("000000") ? "111111" : "000000");
        view("btnNext").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog opened by the click must close before the toast is checked. btnNext
        // still being found afterwards shows the controller did not move on.
        waitFor(() -> !loading.isShowing());
        assertEquals("mail code wrong", ShadowToast.getTextOfLatestToast());
        assertNotNull(view("btnNext"));
    }

    @Test
    public void rightCodeGoesOnToBindThePhoneWithTheMailCode() {
        // The user starts with a phone, so the test can see that passing the mail check clears it
        // on the server.
        server.user(uid).phone = "13900000000";
        this.<EditText>view("edtVerifycode").setText(requestCode());
        view("btnNext").performClick();
        // btnNext disappearing means the mail-check view has been replaced by the next step.
        waitFor(() -> view("btnNext") == null);
        assertNull(server.user(uid).phone);

        // The next step is BindPhoneInputController: a phone field and a confirm button.
        ViewGroup step = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // These views are reached by child position, not id: the content's first child, its first
        // child as the form, the phone field at index 0 and the confirm button at 1. Reordering
        // that layout breaks these casts.
        ViewGroup form = (ViewGroup) step.getChildAt(0);
        EditText phone = (EditText) form.getChildAt(0);
        Button confirm = (Button) form.getChildAt(1);
        assertEquals("请输入手机号", phone.getHint().toString());

        // A two-digit number is refused with the server's "phone invalid" message, so no phone is
        // stored and the activity stays open.
        phone.setText("12");
        confirm.performClick();
        waitFor(() -> "phone invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.user(uid).phone);
        assertFalse(activity.isFinishing());

        phone.setText("13800000000");
        confirm.performClick();
        // A valid number is stored on the server and finishes the activity.
        waitFor(activity::isFinishing);
        assertEquals("13800000000", server.user(uid).phone);
    }

    @Test
    public void backStackReturnsToTheKeptScreenThenFinishes() {
        this.<EditText>view("edtVerifycode").setText(requestCode());
        view("btnNext").performClick();
        waitFor(() -> view("btnNext") == null);

        // The first showPrevious brings back the kept mail-check screen with the entered code
        // still in it. The second has nothing left to return to and finishes the activity.
        manager.showPrevious(null);
        assertEquals(server.lastMailCode(MAIL), this.<EditText>view("edtVerifycode").getText().toString());
        assertFalse(activity.isFinishing());
        manager.showPrevious(null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Requests a code, waits for the sent tip and returns the code the server last mailed to MAIL.
     * Tests use this result as the right code.
     */
    private String requestCode() {
        view("btnGetVerifycode").performClick();
        waitFor(() -> view("txtSentTip").getVisibility() == View.VISIBLE);
        String code = server.lastMailCode(MAIL);
        assertNotEquals(null, code);
        return code;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Runs up to 1000 rounds of a main-looper idle plus a 5 ms sleep, then asserts the condition
     * once more, so a timeout fails as an assertion.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
