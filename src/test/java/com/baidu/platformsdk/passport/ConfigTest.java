/*
 * Checks how PassportApi, PayRequests and AccountServiceConfig get server configuration strings,
 * announcements and the platform type. The tests show that config values are unavailable, with
 * code -2, until getLoginStatus has run. After that they stay cached until another getLoginStatus
 * sees a changed server value. Announcements use a separate time-based cache whose timestamp lives
 * in PreferenceUtil, and the platform type comes from the logged-in user or from the manifest's
 * BDPlatformType meta-data.
 */
package com.baidu.platformsdk.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.baidu.platformsdk.Answer;
import com.baidu.platformsdk.account.AccountServiceConfig;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.coder.Announcement;
import com.baidu.platformsdk.protocol.ServerTime;
import com.baidu.platformsdk.utils.PreferenceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends StandIn {

    @Test
    public void configStringsComeFromTheServer() {
        Answer<String> noVersion = new Answer<>();
        PassportApi.fetchServicePhone(context, noVersion);
        // No getLoginStatus has run yet, so the service phone is not available and the callback
        // gets -2.
        assertEquals(-2, (int) noVersion.await().code);

        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        assertEquals("400-000-0000", this.<String>ok(a -> PassportApi.fetchServicePhone(context, a)));
        String page = server.url() + "page/";
        // Each URL is the server address plus "page/" plus the config key, spelled exactly as the
        // server stores it.
        assertEquals(page + "BaiduPhoneAssistant_SiteUrl", this.<String>ok(a -> PassportApi.fetchPhoneAssistantSiteUrl(context, a)));
        assertEquals(page + "GetPassword_User91", this.<String>ok(a -> PassportApi.fetchUserPasswordUrl(context, 2, a)));
        assertEquals(page + "GetPassword_PayBaidu", this.<String>ok(a -> PayRequests.fetchPayPasswordUrl(context, 0, a)));
        AccountServiceConfig config = new AccountServiceConfig();
        assertEquals(page + "BaiduPassportReigster_Url", this.<String>ok(a -> config.fetchRegisterUrl(context, a)));
        assertEquals(page + "BaiduUserCssUrl", this.<String>ok(a -> config.fetchUserCssUrl(context, a)));
        assertEquals(Boolean.TRUE, this.<Boolean>ok(a -> config.isTaskOpen(context, a)));

        // Type 3 is rejected with IllegalArgumentException before the callback would be used, so
        // passing null is enough here.
        try {
            PassportApi.fetchUserPasswordUrl(context, 3, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            PayRequests.fetchPayPasswordUrl(context, 1, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configIsCachedUntilTheServerVersionMoves() {
        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        assertEquals("400-000-0000", this.<String>ok(a -> PassportApi.fetchServicePhone(context, a)));
        // A changed server value is not seen until getLoginStatus runs again.
        server.setConfig("BaiduServicePhone", "400-111-1111");
        assertEquals("400-000-0000", this.<String>ok(a -> PassportApi.fetchServicePhone(context, a)));
        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        assertEquals("400-111-1111", this.<String>ok(a -> PassportApi.fetchServicePhone(context, a)));
        // An empty value is treated like a missing one and gives -2 again after the refresh.
        server.setConfig("BaiduServicePhone", "");
        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        Answer<String> empty = new Answer<>();
        PassportApi.fetchServicePhone(context, empty);
        assertEquals(-2, (int) empty.await().code);
    }

    @Test
    public void announcementsAreCachedForTheirInterval() {
        // One announcement is current and one ended an hour ago, so only "Open" is returned.
        long now = ServerTime.now();
        server.addAnnouncement("Open", "now", now - 1000, now + 3600000);
        server.addAnnouncement("Over", "past", now - 7200000, now - 3600000);
        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        assertEquals("Open", announcements().get(0).getTitle());
        assertEquals(1, announcements().size());
        // The list is cached, so a newly added announcement is not fetched yet.
        server.addAnnouncement("New", "now", now - 1000, now + 3600000);
        assertEquals(1, announcements().size());
        // Moving the stored announcement time 31 minutes back makes the cache stale, so the next
        // fetch returns both current announcements.
        PreferenceUtil.setAnnouncementTime(context, now - 31 * 60000L);
        assertEquals(2, announcements().size());
        // With the interval set to 0 and a fourth announcement added, the count stays 2 even after
        // a login-status refresh.
        server.setConfig("AnnounceTimeInterval", "0");
        server.addAnnouncement("Later", "now", now - 1000, now + 3600000);
        this.<Object>ok(a -> PassportApi.getLoginStatus(context, a));
        assertEquals(2, announcements().size());
    }

    @Test
    public void platformTypeResolution() throws Exception {
        assertEquals(0, PassportApi.getPlatformType(context));
        // With meta-data type 2, getDefaultPlatformType returns 2 and isTaskOpen answers false,
        // where the default type gave true.
        setManifestPlatformType(2);
        assertEquals(2, PassportApi.getDefaultPlatformType(context));
        Answer<Boolean> taskOpen = new Answer<>();
        new AccountServiceConfig().isTaskOpen(context, taskOpen);
        assertEquals(Boolean.FALSE, taskOpen.await().result);
        // Type 4 is not taken from the manifest; readPlatformType falls back to
        // platformTypeDefault.
        setManifestPlatformType(4);
        assertEquals(PassportApi.platformTypeDefault, PassportApi.readPlatformType(context));
        // A logged-in user's own platform type wins over the manifest value.
        LoginUser user = new LoginUser("1", "u", "t", false);
        user.setPlatformType(1);
        BDPlatformPassportContext.getInstance().setLoginUser(user);
        assertEquals(1, PassportApi.getPlatformType(context));
    }

    @Test
    public void runRequestRunsAHandlerOffTheMainThread() {
        Answer<String> answer = new Answer<>();
        // onRun throws, and runRequest turns the exception into onError with
        // RESULT_CODE_EXCEPTION, delivered off the main thread.
        PassportApi.runRequest(context, new RequestHandler<String>(context) {
            @Override
            protected void onRun(Context context) {
                throw new IllegalStateException("broken");
            }

            @Override
            protected void onError(Context context, int resultCode, String msg) {
                answer.onCallback(resultCode, msg, null);
            }
        });
        assertEquals(RequestTask.RESULT_CODE_EXCEPTION, (int) answer.await().code);
        assertFalse(answer.onMainThread);
    }

    private List<Announcement> announcements() {
        return ok(a -> PayRequests.fetchAnnouncements(context, a));
    }

    /**
     * Writes the meta-data into Robolectric's mutable package info, so later reads of the
     * application info see this type.
     */
    private void setManifestPlatformType(int type) throws Exception {
        Bundle metaData = new Bundle();
        metaData.putInt("BDPlatformType", type);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }
}
