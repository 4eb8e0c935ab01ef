/*
 * Checks that PassportApi's session calls follow the login state, using the PlatformServer that
 * StandIn prepares. The first test logs in and runs each session call through ok(), which demands
 * a zero code delivered on the main thread. It then renews the token, logs out remotely and
 * locally, and checks that the login state tracks each step. The second test checks that the gated
 * calls return false with no user, with a guest, and with a named user. It also checks that none
 * of these calls ever calls back.
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends StandIn {

    @Test
    public void sessionCallsFollowTheLoginState() {
        // The phone number lets the SMS call below send to this user; lastSmsCode then reads back
        // the code the server issued for that number, which submitVerify passes in.
        String uid = server.createUser("bob", "secret1");
        server.user(uid).phone = "13800000002";
        String token = logIn("bob", "secret1").getAccessToken();
        assertEquals(Boolean.TRUE, ok(a -> PassportApi.getLoginStatus(context, a)));
        ok(a -> PassportApi.checkTokenValidity(context, "bob", "Bob", a));
        // The assertTrue inside the lambda checks the call's own boolean return, while ok()
        // separately checks what the callback received.
        ok(a -> assertTrue(PassportApi.requestAccountRefresh(context, "bob", "p", a)));
        ok(a -> assertTrue(PassportApi.requestByToken(context, "bob", a)));
        // The token from the login must still be the current one, so the refresh and token calls
        // above leave it in place.
        assertEquals(token, BDPlatformPassportContext.getInstance().getAccessToken());
        ok(a -> assertTrue(PassportApi.verifyIdentity(context, "bob", "secret1", a)));
        ok(a -> assertTrue(PassportApi.sendVerifyCodeWithType(context, "13800000002", "", "1", "verify", a)));
        ok(a -> assertTrue(PassportApi.submitVerify(context, "bob", server.lastSmsCode("13800000002"), a)));

        // updateSession replaces the access token held by BDPlatformPassportContext; the renewed
        // token is read back and must differ from the login token.
        ok(a -> assertTrue(PassportApi.updateSession(context, "bob", "0", a)));
        String renewed = BDPlatformPassportContext.getInstance().getAccessToken();
        assertNotEquals(token, renewed);

        // The remote logout takes the renewed token; afterwards both the local check and the login
        // status call report logged out.
        ok(a -> PassportApi.logoutRemote(context, renewed, "bye", a));
        assertFalse(PassportApi.isLoggedIn(context));
        assertEquals(Boolean.FALSE, ok(a -> PassportApi.getLoginStatus(context, a)));
        logIn("bob", "secret1");
        // logout returns true only while a user is logged in and clears that user, so a second
        // call with nobody left returns false.
        assertTrue(PassportApi.logout(context));
        assertNull(BDPlatformPassportContext.getInstance().getLoginUser());
        assertFalse(PassportApi.logout(context));
    }

    @Test
    public void gatesRefuseWithoutSendingOrCallingBack() {
        // These Answers go to calls that must refuse; their codes stay null only if no callback
        // ever ran.
        Answer<Object> never = new Answer<>();
        Answer<Void> neverVoid = new Answer<>();
        assertFalse(PassportApi.requestBindPhone(context, "13800000003", neverVoid));
        assertFalse(PassportApi.changePassword(context, "a", "b", neverVoid));
        assertFalse(PassportApi.unbindPhone(context, "1", neverVoid));
        assertFalse(PassportApi.updateAccountInfo(context, "1", "2", neverVoid));
        assertFalse(PassportApi.verifyIdentity(context, "bob", "x", never));
        assertFalse(PassportApi.updateSession(context, "bob", "0", never));
        assertFalse(PassportApi.unbindSecurityPhone(context, "1", neverVoid));
        assertFalse(PassportApi.sendVerifyCode(context, "1", "13800000003", "1", never));
        assertFalse(PassportApi.sendVerifyCodeWithType(context, "13800000003", "", "1", "", never));
        assertFalse(PassportApi.unbindByCode(context, "1", "", neverVoid));
        assertFalse(PassportApi.isAccountVerified(context));

        // A guest login (a null name, see logIn) still leaves the bind-phone and modify-password
        // users null.
        logIn(null, null);
        assertTrue(BDPlatformPassportContext.getInstance().getLoginUser().isGuest());
        assertNull(PassportApi.getBindPhoneUser(context));
        assertNull(PassportApi.getModifyPasswordUser());

        server.createUser("bob", "secret1");
        logIn("bob", "secret1");
        assertEquals("bob", PassportApi.getBindPhoneUser(context).getUserName());
        assertEquals("bob", PassportApi.getModifyPasswordUser().getUserName());
        // Even with a named user logged in, these two calls still return false for these
        // arguments.
        assertFalse(PassportApi.unbindSecurityPhone(context, "1", neverVoid));
        assertFalse(PassportApi.sendVerifyCode(context, "1", "13800000003", "1", never));
        // Idling the main looper runs anything queued for it, so null codes afterwards mean no
        // call above delivered a callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(never.code);
        assertNull(neverVoid.code);
    }
}
