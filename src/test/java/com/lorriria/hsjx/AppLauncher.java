/*
 * Runs as a plain Java program that hands its single Robolectric test to JUnitCore, so the app's
 * startup can be driven without a device. The test reads the game server address from the app's
 * resources, starts a GameServer on that URL's port, builds MainActivity and waits until it asks
 * for a screen for result. GameHarness.answerPolicy then opens that screen, tapping Agree only
 * when the agree system property is set; after agreeing, the test waits for an EgretNativeAndroid
 * and posts the game's opening requests through GameHarness.game. The visible window is drawn to a
 * PNG and the bridge's messages are printed, and the finally block stops the server whatever
 * fails.
 */
package com.lorriria.hsjx;

import static com.lorriria.hsjx.GameHarness.answerPolicy;
import static com.lorriria.hsjx.GameHarness.game;
import static com.lorriria.hsjx.GameHarness.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.GameServer;

/**
 * The start command: starts the game server stand-in on the port of R.string.game_server_url,
 * launches MainActivity, lets it settle and writes a screenshot. With -Dagree the agreement is
 * answered with Agree, and the game's first requests are played through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment for
        // run(); main itself touches no Android API.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status tells the calling shell the outcome: 0 when the test passed, 1 when it
        // failed, after each failure's stack trace is printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.game_server_url);
        // The server listens on the port named in the app's own URL resource, so the app reaches
        // it without BaseHttp.serverUrl being rewritten as MainActivityTest does.
        GameServer server = GameServer.start(Uri.parse(url).getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Peeking leaves the pending request queued, so answerPolicy can take it next; settle
            // gives up silently after 5 s.
            settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            // Without -Dagree, null is passed: the policy screen opens but nothing is tapped, so
            // the screenshot shows the agreement still waiting and main gets no result.
            Activity onScreen = answerPolicy(main, Boolean.getBoolean("agree") ? true : null);
            if (Boolean.getBoolean("agree")) {
                // The requests below go to EgretNativeAndroid.last, so they must wait until
                // agreeing has let MainActivity create it.
                settle(() -> EgretNativeAndroid.last != null);
                // the game's side, as it starts
                game("doJsReady", 1, "{}");
                game("init", 2, "{}");
                game("login", 3, "{}");
                game("closeLoading", 4, "{}");
                // Once agreed, the game runs in MainActivity, so that window is the one captured.
                onScreen = main;
            }
            View view = onScreen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode on the class
            // is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the absolute form is printed
            // below.
            File png = new File("target/app-screenshot.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
            System.out.println("sent to the game:");
            // last stays null when no engine was created, which is the case when the agreement was
            // left unanswered.
            if (EgretNativeAndroid.last == null) {
                System.out.println("  nothing yet: the agreement waits for an answer (-Dagree answers Agree)");
            } else {
                EgretNativeAndroid.last.sent.forEach(sent -> System.out.println("  " + sent));
            }
        } finally {
            server.stop();
        }
    }
}
