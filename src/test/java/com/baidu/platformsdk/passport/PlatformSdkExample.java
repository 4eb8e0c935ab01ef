/*
 * Walks one user through the SDK against a local PlatformServer: it points all four ApiConfig URLs
 * at the server, registers, logs out, logs back in with the same name and password, then sets the
 * balance on the server's user record and queries it. Each call takes an Answer, and await()
 * blocks until the callback has filled code and result, so the steps run strictly one after
 * another.
 */
package com.baidu.platformsdk.passport;

import android.content.Context;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.coder.UserAssetsResult;
import com.baidu.platformsdk.protocol.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformServer;

/**
 * The README's example of the platform SDK in use, against the platform server stand-in; its name
 * keeps it out of the test run: mvn -B -ntp -q test -Dtest=PlatformSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkExample {

    @Test
    public void registerLogInAndQueryTheBalance() {
        PlatformServer server = PlatformServer.start(0);
        // The configs are set only after start, so they hold whatever address url() reports for
        // the running server.
        ApiConfig.accountUrl = ApiConfig.payServerUrl = ApiConfig.payUrl = ApiConfig.cardServiceUrl = server.url();
        Context context = RuntimeEnvironment.getApplication();

        Answer<Object> registered = new Answer<>();
        PassportApi.registerAccount(context, "player1", "secret1", registered);
        LoginUser user = (LoginUser) registered.await().result;
        System.out.println("registered: uid " + user.getUid() + ", code " + registered.code);
        // Logging out after registration means the next step has to go through the credential
        // login.
        PassportApi.logout(context);

        Answer<Object> login = new Answer<>();
        PassportApi.loginWithCredentials(context, "player1", "secret1", login);
        System.out.println("logged in: code " + login.await().code + ", access token "
                + ((LoginUser) login.result).getAccessToken());

        // The balance is written on the server's user record before the query, so the query reads
        // back this value.
        server.user(user.getUid()).balance = 125; // a stand-in hook: 12.5 yuan, kept in jiao
        Answer<UserAssetsResult> assets = new Answer<>();
        PayRequests.queryUserAssets(context, assets);
        System.out.println("balance: code " + assets.await().code + ", " + assets.result.getAccountMoney() + " fen, "
                + assets.result.getVoucherCount() + " vouchers");
        server.stop();
    }
}
