/* STAND-IN for the Baidu map SDK's engine message registry (the native engine cannot be had). */
package com.baidu.platform.comjni.engine;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a {
    /**
     * Handlers are only stored and removed; nothing here sends them messages.
     */
    private static final Map<Integer, List<Handler>> handlers = new HashMap<Integer, List<Handler>>();

    public static void a(int what, Handler handler) {
        if (!handlers.containsKey(what)) {
            handlers.put(what, new ArrayList<Handler>());
        }
        handlers.get(what).add(handler);
    }

    public static void b(int what, Handler handler) {
        if (handlers.containsKey(what)) {
            handlers.get(what).remove(handler);
        }
    }
}
