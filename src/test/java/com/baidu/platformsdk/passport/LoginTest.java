/*
 * Runs every PassportApi login entry point against one server user and checks each returns that
 * user's uid, then covers guest, third-party and registration logins and a refused password. The
 * login helper casts the result of ok to LoginUser, so every form must deliver one. SMS logins
 * first get a ticket from sendVerifyCodeWithType with type "login" and then use the code the
 * server recorded for the phone.
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.ThirdPartyConfig;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandIn {

    @Test
    public void everyLoginFormLogsInItsAccount() throws Exception {
        String uid = server.createUser("alice", "secret1");
        PlatformServer.User u = server.user(uid);
        u.phone = "13800000001";
        // The server's login token is reused by the cookie, JSON and auto-login forms.
        String lt = u.loginToken;
        assertEquals(uid, login(a -> PassportApi.loginWithCredentials(context, "alice", "secret1", a)));
        // After a login the context's access token must match the login user's.
        assertEquals(BDPlatformPassportContext.getInstance().getAccessToken(),
                BDPlatformPassportContext.getInstance().getLoginUser().getAccessToken());
        assertEquals(uid, login(a -> PassportApi.loginWithPassport(context, "alice", "secret1", a)));
        assertEquals(uid, login(a -> PassportApi.loginWithPassportAlt(context, u.phone, "secret1", a)));
        assertEquals(uid, login(a -> PassportApi.loginWithToken(context, "alice", "Alice", "secret1", a)));
        assertEquals(uid, login(a -> PassportApi.loginWithUsername(context, "alice", a)));
        assertEquals(uid, login(a -> PassportApi.loginWithPhoneNumber(context, u.phone, a)));
        assertEquals(uid, login(a -> PassportApi.loginWithAccountId(context, uid, a)));
        assertEquals(uid, login(a -> PassportApi.loginWithCookie(context, lt, a)));
        assertEquals(uid, login(a -> PassportApi.loginBotGame(context, server.openSession(uid), a)));
        assertEquals(uid, login(a -> PassportApi.loginWithAuthCode(context, server.issueAuthCode(uid), a)));
        // The JSON form reads the uid and login token from the keys "Uid" and "LoginToken".
        JSONObject response = new JSONObject().put("Uid", uid).put("LoginToken", lt);
        assertEquals(uid, login(a -> PassportApi.loginWithJson(context, response, a)));
        LoginContext session = new LoginContext(server.openSession(uid));
        assertEquals(uid, login(a -> PassportApi.loginWithContext(context, session, "Alice", a)));
        assertEquals(uid, login(a -> PassportApi.loginWithSession(context, session, "p", a)));
        assertEquals(uid, login(a -> PassportApi.autoLogin(context, "Alice", new AutoLoginToken(uid, lt), a)));
        // Each SMS login asks for a fresh ticket; the third ticket is discarded because
        // loginByPhone takes the code directly.
        String tid = smsTicket(u.phone);
        assertEquals(uid, login(a -> PassportApi.loginByPhoneCode(context, u.phone, tid, a)));
        String tid2 = smsTicket(u.phone);
        assertEquals(uid, login(a -> PassportApi.loginWithSms(context, server.lastSmsCode(u.phone), tid2, a)));
        smsTicket(u.phone);
        assertEquals(uid, login(a -> PassportApi.loginByPhone(context, u.phone, server.lastSmsCode(u.phone), a)));
    }

    @Test
    public void guestThirdPartyAndNewAccountsLogIn() {
        assertTrue(logIn(null, null).isGuest());
        ThirdPartyConfig config = ok(a -> PassportApi.loadThirdPartyConfig(context, "wx", a));
        assertTrue(config.getAuthUrl().startsWith(server.url()));
        Object third = ok(a -> PassportApi.loginWithThirdParty(context, "wx", "Wendy", a));
        // The third-party user name joins the provider and the name given, "wx" and "Wendy"
        // becoming "wx:Wendy".
        assertEquals("wx:Wendy", ((LoginUser) third).getUserName());

        LoginUser frank = (LoginUser) ok(a -> PassportApi.registerAccount(context, "frank", "secret1", a));
        assertEquals("secret1", server.user(frank.getUid()).password);
        assertFalse(frank.isGuest());
        // Registering also makes the new account the context's login user.
        assertEquals(frank, BDPlatformPassportContext.getInstance().getLoginUser());
    }

    @Test
    public void wrongPasswordLogsNobodyIn() {
        server.createUser("alice", "secret1");
        Answer<Object> a = new Answer<>();
        PassportApi.loginWithCredentials(context, "alice", "secret2", a);
        // A wrong password yields ERR_PASSWORD with no result, leaves nobody logged in and stores
        // no auto-login passport.
        assertEquals(PlatformServer.ERR_PASSWORD, (int) a.await().code);
        assertNull(a.result);
        assertFalse(PassportApi.isLoggedIn(context));
        assertNull(BDPlatformPassportContext.getInstance().getAutoLoginPassport(context));
    }

    private String login(Consumer<Answer<Object>> call) {
        return ((LoginUser) ok(call)).getUid();
    }

    private String smsTicket(String phone) {
        // The ticket is the callback's result, cast to String. The inner assert checks that the
        // send method returned true.
        Object tid = ok(a -> assertTrue(PassportApi.sendVerifyCodeWithType(context, phone, "", "1", "login", a)));
        assertNotNull(tid);
        return (String) tid;
    }
}
