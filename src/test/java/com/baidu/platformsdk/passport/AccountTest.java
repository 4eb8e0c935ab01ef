/*
 * Exercises PassportApi account operations end to end against PlatformServer through the server,
 * context, logIn and ok members inherited from StandIn. Each test creates its users on the server,
 * logs in, calls the API and then checks either the callback's result or the server's record of
 * the user, so a server-side change such as a cleared phone shows the request really arrived.
 * Codes sent by SMS or mail are read back from the server to complete the follow-up call. Failure
 * paths use a bare Answer and compare its code with the server's error constants.
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.PassportRecord;
import com.baidu.platformsdk.account.authenticate.coder.AuthenticateResult;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.account.coder.SecurityInfo;
import com.baidu.platformsdk.update.GameUpdateModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandIn {

    /**
     * A fixed identity number that the server reports as verified and adult in
     * realNameCheckAndGameUpdate.
     */
    private static final String ID_NUMBER = "110101199001010015";

    @Test
    public void loginsAreKeptAsPassports() {
        String uid = server.createUser("alice", "secret1");
        // The guest login comes first, so both a guest passport and alice's passport are stored
        // before they are read back.
        LoginUser guest = logIn(null, null);
        logIn("alice", "secret1");
        PassportRecord record = ok(a -> PassportApi.getAutoLoginPassportAsync(context, a));
        assertEquals("alice", record.getUserName());
        // Auto-login with the stored token must produce the same uid that alice was created with.
        Object again = ok(a -> PassportApi.autoLogin(context, "Alice", record.getAutoLoginToken(), a));
        assertEquals(uid, ((LoginUser) again).getUid());
        PassportRecord guestRecord = ok(a -> PassportApi.getGuestAutoLoginPassportAsync(context, a));
        assertEquals(guest.getUid(), guestRecord.getAutoLoginToken().getUid());
        // After both logins, platform type 0 holds exactly one manual-login passport, and type 1
        // holds none.
        List<PassportRecord> manual = ok(a -> PassportApi.getManualLoginPassportsAsync(context, 0, a));
        assertEquals(1, manual.size());
        assertEquals(Boolean.TRUE, this.<Boolean>ok(a -> PassportApi.checkPassportExists(context, 0, a)));
        assertEquals(Boolean.FALSE, this.<Boolean>ok(a -> PassportApi.checkPassportExists(context, 1, a)));

        // Clearing the login user removes the auto-login passport but leaves the manual list at
        // one entry.
        this.<Void>ok(a -> PassportApi.clearLoginUserAsync(context, a));
        assertNull(this.<PassportRecord>ok(a -> PassportApi.getAutoLoginPassportAsync(context, a)));
        assertEquals(1, this.<List<PassportRecord>>ok(a -> PassportApi.getManualLoginPassportsAsync(context, 0, a)).size());
        // The token passed to the constructor is replaced by the server's login token before the
        // user is saved.
        LoginUser back = new LoginUser(uid, "alice", "token", false);
        back.getCredential().setValue(server.user(uid).loginToken);
        // These calls take no callback, so the loop polls up to 200 times with 10 ms sleeps until
        // the guest passport is gone and the auto-login passport is present.
        PassportApi.saveLoginUserAsync(context, back);
        PassportApi.removePassportAsync(context, guestRecord.getAutoLoginToken());
        PassportApi.removePassportById(context, 0, "");
        BDPlatformPassportContext passports = BDPlatformPassportContext.getInstance();
        for (int i = 0; i < 200 && (passports.getGuestAutoLoginPassport(context) != null
                || passports.getAutoLoginPassport(context) == null); i++) {
            sleep();
        }
        assertNull(passports.getGuestAutoLoginPassport(context));
        assertEquals("alice", passports.getAutoLoginPassport(context).getUserName());
        // existPassport is checked straight after this call, so removal by the real uid must take
        // effect before the call returns.
        PassportApi.removePassportById(context, 0, uid);
        assertFalse(passports.existPassport(context, 0));
    }

    @Test
    public void phoneMailAndSecurityQuestions() {
        // withQuestion gives the user question "pet" with answer "cat", which the later
        // security-verify and phone-verify calls answer.
        PlatformServer.User u = withQuestion("carol");
        u.email = "carol@example.com";
        logIn("carol", "secret1");
        // The assert inside the lambda checks the method's boolean return, while ok checks the
        // callback that follows.
        this.<Void>ok(a -> assertTrue(PassportApi.requestBindPhone(context, "13900000001", a)));
        this.<Void>ok(a -> PassportApi.modifyPhone(context, "13900000001", server.lastSmsCode("13900000001"), a));
        assertEquals("13900000001", u.phone);

        SecurityInfo info = ok(a -> assertTrue(PassportApi.getSecurityInfo(context, a)));
        assertEquals(u.email, info.getBindEmail());
        this.<Void>ok(a -> PassportApi.unbindPhone(context, server.lastMailCode(u.email), a));
        assertNull(u.phone);
        Answer<Void> wrong = new Answer<>();
        // A malformed code is answered with ERR_CODE, so the bare Answer is used instead of ok.
        PassportApi.unbindPhone(context, "000000x", wrong);
        assertEquals(PlatformServer.ERR_CODE, (int) wrong.await().code);

        u.phone = "13900000002";
        // An SMS code of type "unbind" is requested first, and the code the server recorded for
        // that phone then clears it through unbindByCode.
        ok(a -> PassportApi.sendVerifyCodeWithType(context, u.phone, "", "1", "unbind", a));
        this.<Void>ok(a -> PassportApi.unbindByCode(context, server.lastSmsCode("13900000002"), "13900000002", a));
        assertNull(u.phone);
        // The previous mail code is kept, so the test can see that sendEmailCode issues a
        // different one.
        String mailed = server.lastMailCode(u.email);
        this.<Void>ok(a -> PassportApi.sendEmailCode(context, u.email, "Carol", a));
        assertNotEquals(mailed, server.lastMailCode(u.email));

        assertEquals("pet", this.<SecurityInfo>ok(a -> PassportApi.getSecurityQuestion(context, a)).getQuestion1());
        this.<Void>ok(a -> PassportApi.requestSecurityVerify(context, "cat", a));
        this.<Void>ok(a -> PassportApi.requestPhoneVerify(context, "cat", null, a));
    }

    @Test
    public void guestPhoneCodesAndUpgrade() {
        LoginUser guest = logIn(null, null);
        // The phone is attached on the server only after the code was sent, so unbindSecurityPhone
        // is checked by the phone becoming null.
        ok(a -> assertTrue(PassportApi.sendVerifyCode(context, "", "13900000003", "1", a)));
        server.user(guest.getUid()).phone = "13900000003";
        this.<Void>ok(a -> PassportApi.unbindSecurityPhone(context, server.lastSmsCode("13900000003"), a));
        assertNull(server.user(guest.getUid()).phone);

        String full = server.createUser("dan", "secret1");
        // The guest uid is upgraded with a session of the full account, and requestByToken then
        // leaves dan as the context's login user.
        this.<Void>ok(a -> PassportApi.updateAccountInfo(context, guest.getUid(), server.openSession(full), a));
        ok(a -> PassportApi.requestByToken(context, "dan", a));
        assertEquals(full, BDPlatformPassportContext.getInstance().getLoginUser().getUid());
    }

    @Test
    public void passwordChangesTakeEachProof() {
        PlatformServer.User u = withQuestion("dave");
        u.phone = "13900000004";
        u.answer2 = "dog";
        logIn("dave", "secret1");
        this.<Void>ok(a -> PassportApi.changePassword(context, "secret1", "secret2", a));
        Answer<Void> wrong = new Answer<>();
        PassportApi.changePassword(context, "secret1", "secret3", wrong);
        // The password already changed to secret2, so the old one is refused with ERR_PASSWORD.
        assertEquals(PlatformServer.ERR_PASSWORD, (int) wrong.await().code);
        ok(a -> PassportApi.sendVerifyCodeWithType(context, u.phone, "", "1", "password", a));
        this.<Void>ok(a -> PassportApi.changePasswordWithCode(context, "secret3", "dave", server.lastSmsCode(u.phone), a));
        // The last change proves the user with both security answers, "cat" from withQuestion and
        // "dog" set above, and the server's password ends as secret4.
        this.<Void>ok(a -> PassportApi.changePasswordWithSecret(context, "cat", "dog", "secret4", "t", a));
        assertEquals("secret4", u.password);
    }

    @Test
    public void realNameCheckAndGameUpdate() {
        String uid = server.createUser("erin", "secret1");
        // Logins before authenticate report the user as unverified, and the next login after it
        // reports verified.
        assertFalse(logIn("erin", "secret1").isVerified());
        AuthenticateResult result = ok(a -> PassportApi.authenticate(context, "erin", ID_NUMBER, a));
        assertTrue(result.isVerified() && result.isAdult());
        assertTrue(logIn("erin", "secret1").isVerified());
        assertTrue(PassportApi.isAccountVerified(context));
        result = ok(a -> PassportApi.authenticateWithId(context, "erin", uid, ID_NUMBER, a));
        assertTrue(result.getAge() >= 18);

        assertFalse(this.<GameUpdateModel>ok(a -> PassportApi.checkGameUpdate(context, a)).hasUpdate());
        // Until an update is set on the server, checkGameUpdate reports none. Afterwards it
        // reports a forced update named "1.7".
        server.setGameUpdate(7, "1.7", true);
        GameUpdateModel update = ok(a -> PassportApi.checkGameUpdate(context, a));
        assertTrue(update.hasUpdate() && update.isForce());
        assertEquals("1.7", update.getVersionName());
    }

    /**
     * Creates a user with password secret1 and security question "pet" answered "cat".
     */
    private PlatformServer.User withQuestion(String userName) {
        PlatformServer.User u = server.user(server.createUser(userName, "secret1"));
        u.question1 = "pet";
        u.answer1 = "cat";
        return u;
    }

    /**
     * Sleeps 10 ms per round of the polling loop, turning an interruption into a test failure.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
