// Stand-in for the game engine: holds the config, shows the game URL in its root view, and
// carries the game's messages: a named interface receives what the game posts (postFromGame
// plays the game's side), and what is sent to the game is kept in sent.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public interface ExternalInterface {
        void call(String message);
    }

    public static class Config {
        public boolean useCutout = false;
        public boolean immersiveMode = false;
        public boolean showFPS = false;
        public int fpsLogTime = 30;
        public boolean disableNativeRender = false;
        public boolean clearCache = false;
        public long loadingTimeout = 0;
        public String preloadPath = null;
    }

    /** The engine made last, for a host that plays the game's side. */
    public static EgretNativeAndroid last;

    /**
     * Nothing here reads config; Egret's engine applies these settings, such as the FPS display,
     * cache clearing and loading timeout, when it starts the game.
     */
    public final Config config = new Config();
    /** Every message sent to the game, as "name: message". */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    public boolean paused;
    private final Context context;
    private final Map<String, ExternalInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    /**
     * Always true here, whatever the device; Egret's engine checks that the device supports the
     * OpenGL ES version it renders with.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        TextView game = new TextView(context);
        game.setText("game: " + url);
        game.setTextColor(Color.WHITE);
        game.setGravity(Gravity.CENTER);
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(0xFF1B5E20);
        rootLayout.addView(game, new FrameLayout.LayoutParams(-1, -1));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setExternalInterface(String name, ExternalInterface receiver) {
        interfaces.put(name, receiver);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + ": " + message);
    }

    /** Posts a message as the game would, to the interface registered under name. */
    public void postFromGame(String name, String message) {
        ExternalInterface receiver = interfaces.get(name);
        if (receiver != null) {
            receiver.call(message);
        }
    }
}
