/*
 * Drives MainActivity from outside in Robolectric tests: settle pumps the main looper while
 * background work finishes, answerPolicy plays the user on the agreement screen, game plays the
 * engine by posting JSON requests to the latest EgretNativeAndroid, and answer reads back what the
 * bridge sent in reply. game and answer both use EgretNativeAndroid.last, so an engine must exist
 * first, usually awaited with settle.
 */
package com.lorriria.hsjx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.driverlibrary.JConnectN;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Plays the user's and the game's side of MainActivity for the tests and AppLauncher. */
class GameHarness {

    /** Runs the main looper until done holds, waiting for workers for at most 5 s. */
    static void settle(BooleanSupplier done) {
        // 250 rounds with a 20 ms sleep make the 5 s limit; reaching it returns without error, so
        // callers must check their condition again themselves.
        for (int i = 0; i < 250; i++) {
            // Idling before each check runs whatever workers have posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts a request as the game would, and serves it. */
    static void game(String request, int id, String data) {
        // The message is built by concatenation: data goes in unquoted, so it must already be JSON
        // text, and request is inserted without escaping.
        EgretNativeAndroid.last.postFromGame(JConnectN.FROM_GAME,
                "{\"request\":\"" + request + "\",\"id\":" + id + ",\"data\":" + data + "}");
        // Idling runs the bridge's main-thread handling, so any immediate answer is already in
        // sent on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the bridge's answer to request id, or null when none was sent. */
    static JsonObject answer(int id) {
        for (String sent : EgretNativeAndroid.last.sent) {
            // Each sent entry is a prefix, a space, then the JSON message; indexOf gives -1 when
            // there is no space, so the whole entry is parsed. The first entry with a matching id
            // wins, and a non-numeric id such as "a1" makes getAsInt throw.
            JsonObject json = JsonParser.parseString(sent.substring(sent.indexOf(' ') + 1)).getAsJsonObject();
            if (json.get("id").getAsInt() == id) {
                return json.getAsJsonObject("data");
            }
        }
        return null;
    }

    /** Opens the policy screen main asked for, and taps Agree or Disagree on it. */
    static PolicyActivity answerPolicy(Activity main, Boolean agree) {
        ShadowActivity shadow = shadowOf(main);
        // getNext removes the pending request, so each call consumes one startActivityForResult
        // made by main.
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // The policy screen is built from the very intent main sent, so it sees the same extras.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, asked.intent).setup().get();
        // With null nothing is tapped and main never receives a result.
        if (agree != null) {
            policy.findViewById(agree ? R.id.agreement_agree : R.id.agreement_refuse).performClick();
            ShadowActivity policyShadow = shadowOf(policy);
            Intent result = policyShadow.getResultIntent();
            // Hands the policy's result code and intent back to main as the system would, which
            // runs main's result handling.
            shadow.receiveResult(asked.intent, policyShadow.getResultCode(), result);
        }
        return policy;
    }
}
