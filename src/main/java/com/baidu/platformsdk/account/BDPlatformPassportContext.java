/*
 * Keeps two kinds of login state: the current LoginUser in a volatile field, read by
 * getAccessToken and isLogined, and a list of passport records stored as one JSON array string in
 * private preferences. Every change to the list loads the whole array, edits it in memory and
 * writes it back, and the mutating methods are synchronized on the singleton so two edits cannot
 * interleave. New logins are inserted at index 0, which is why lookups that scan from the start
 * find the newest matching record. Logging out clears only the in-memory user.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The login state: the current user and the access token that requests carry; and the passports,
 * the accounts that logged in on this device, newest first, in the app's private preferences.
 */
public class BDPlatformPassportContext {

    private static final BDPlatformPassportContext INSTANCE = new BDPlatformPassportContext();
    private static final String PREFERENCES = "bdp_passport";
    private static final String KEY_PASSPORTS = "passports";

    /**
     * Volatile so a login set on a request worker thread is seen by the main thread without
     * locking.
     */
    private volatile LoginUser loginUser;

    public static BDPlatformPassportContext getInstance() {
        return INSTANCE;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public String getAccessToken() {
        // Reads the field once into a local, so a concurrent logout cannot null it between the
        // check and the call.
        LoginUser user = loginUser;
        return user == null ? null : user.getAccessToken();
    }

    /**
     * Sets the user and with it the token; null logs out.
     */
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public boolean isLogined() {
        // A user whose token is null or empty counts as logged out.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Clears the login state; the stored passports stay. False when nobody was logged in.
     */
    public boolean logout(Context context) {
        // Captured before clearing, because after setLoginUser(null) isLogined is always false.
        boolean logined = isLogined();
        setLoginUser(null);
        return logined;
    }

    public synchronized void saveLoginUser(Context context, LoginUser user) {
        // Drops any record with the same platform type and uid, then inserts the new one first.
        // Example: stored [A(type 1, u1), B(type 2, u2)]; saving a type-2 user u2 gives [B', A].
        List<PassportRecord> records = loadPassports(context);
        removePassports(records, user.getPlatformType(), user.getUid());
        records.add(0, PassportRecord.from(user));
        savePassports(context, records);
    }

    public synchronized void deletePassport(Context context, AutoLoginToken token) {
        List<PassportRecord> records = loadPassports(context);
        // A null platform type matches every type, so this removes every record whose uid equals
        // the token's uid, across all platforms.
        removePassports(records, null, token.getUid());
        savePassports(context, records);
    }

    public synchronized void deletePassport(Context context, int platformType, String accountId) {
        List<PassportRecord> records = loadPassports(context);
        // Only records matching both platformType and accountId as uid are removed; with no match
        // the unchanged list is still written back.
        removePassports(records, platformType, accountId);
        savePassports(context, records);
    }

    /**
     * The newest account, not a guest, that still has a login token.
     */
    public PassportRecord getAutoLoginPassport(Context context) {
        return findAutoLogin(context, false);
    }

    public PassportRecord getGuestAutoLoginPassport(Context context) {
        return findAutoLogin(context, true);
    }

    /**
     * The accounts of this platform type that a user may pick to log in with a password.
     */
    public List<PassportRecord> loadManualLoginPassport(Context context, int platformType) {
        List<PassportRecord> out = new ArrayList<>();
        for (PassportRecord record : loadPassports(context)) {
            // Guests are skipped even when their platform type matches.
            if (!record.isGuest() && record.getPlatformType() == platformType) {
                out.add(record);
            }
        }
        return out;
    }

    public boolean existPassport(Context context, int platformType) {
        for (PassportRecord record : loadPassports(context)) {
            // Guest records count here too, unlike in loadManualLoginPassport.
            if (record.getPlatformType() == platformType) {
                return true;
            }
        }
        return false;
    }

    private PassportRecord findAutoLogin(Context context, boolean guest) {
        for (PassportRecord record : loadPassports(context)) {
            // The first hit is the newest, because saveLoginUser inserts at index 0; records whose
            // token is null or empty are passed over.
            if (record.isGuest() == guest && !TextUtils.isEmpty(record.getAutoLoginToken().getToken())) {
                return record;
            }
        }
        return null;
    }

    private static void removePassports(List<PassportRecord> records, Integer platformType, String uid) {
        for (Iterator<PassportRecord> it = records.iterator(); it.hasNext(); ) {
            PassportRecord record = it.next();
            // Comparing an Integer with an int unboxes platformType, so the null check must come
            // first for the short-circuit to avoid unboxing null.
            if ((platformType == null || platformType == record.getPlatformType())
                    && TextUtils.equals(uid, record.getAutoLoginToken().getUid())) {
                it.remove();
            }
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Synchronization is reentrant, so the synchronized edit methods can call this while already
     * holding the same lock.
     */
    private synchronized List<PassportRecord> loadPassports(Context context) {
        List<PassportRecord> records = new ArrayList<>();
        try {
            // When nothing is stored yet, the default parses as an empty array and the list comes
            // back empty.
            JSONArray array = new JSONArray(preferences(context).getString(KEY_PASSPORTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(PassportRecord.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Records read before the failure are kept, and the next save writes back only those.
            Logger.warn("BDPlatformPassportContext", "passports unreadable: " + e);
        }
        return records;
    }

    private void savePassports(Context context, List<PassportRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (PassportRecord record : records) {
                array.put(record.toJson());
            }
        } catch (JSONException e) {
            // If any record fails to serialize, nothing is written and the stored array stays as
            // it was.
            Logger.warn("BDPlatformPassportContext", "passport not saved: " + e);
            return;
        }
        // commit writes synchronously on the calling thread; its success flag is ignored.
        preferences(context).edit().putString(KEY_PASSPORTS, array.toString()).commit();
    }
}
