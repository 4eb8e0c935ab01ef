/*
 * Shared base for the passport tests. Before each test it starts a PlatformServer, points all four
 * ApiConfig URLs at it, clears the basic config version and the logged-in user, and fetches the
 * application context. After each test it stops the server. ok() turns a callback-style call into
 * a blocking one that must succeed, and logIn builds on ok().
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.ProtocolConfig;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformServer;

/**
 * The platform server stand-in on port 0 with every ApiConfig URL pointing at it; nobody logged in.
 */
abstract class StandIn {

    protected PlatformServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = PlatformServer.start(0);
        ApiConfig.accountUrl = ApiConfig.payServerUrl = ApiConfig.payUrl = ApiConfig.cardServiceUrl = server.url();
        // ProtocolConfig and BDPlatformPassportContext are singletons that outlive each test
        // instance, so clearing them keeps one test's config or login from carrying into the next.
        ProtocolConfig.getInstance().setBasicConfigVersion(null);
        BDPlatformPassportContext.getInstance().setLoginUser(null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Makes the call and returns what its callback got, which must be success on the main thread.
     */
    protected <T> T ok(Consumer<Answer<T>> call) {
        Answer<T> a = new Answer<>();
        call.accept(a);
        // await blocks until the callback has filled the Answer, so the asserts below read its
        // final code, message and thread flag.
        a.await();
        // The message is the assertion's label, so a failing code shows the text the callback
        // received.
        assertEquals(a.msg, 0, (int) a.code);
        assertTrue(a.onMainThread);
        return a.result;
    }

    /**
     * With a null user name this logs in a new guest.
     */
    protected LoginUser logIn(String userName, String password) {
        // Both branches report through the same Answer, and the untyped result is cast to the
        // LoginUser either login yields.
        return (LoginUser) ok(a -> {
            if (userName == null) {
                PassportApi.autoLoginGuest(context, "Guest", null, a);
            } else {
                PassportApi.loginWithCredentials(context, userName, password, a);
            }
        });
    }
}
