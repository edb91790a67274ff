// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common). It plays Dart's part: callFromDart
// delivers a method call to the handler set on the named channel (as a Dart call would), and every call
// the host sends to Dart (MethodChannel.invokeMethod) is recorded in sentToDart.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<String> sentToDart = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    synchronized void send(String channel, String method, Object arguments) {
        sentToDart.add(channel + " " + method + " " + arguments);
    }

    /**
     * The handler runs at once on the caller's thread with the arguments unencoded, whereas
     * Flutter decodes Dart's message and runs the handler on the platform thread.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) { // as the embedding answers a handler that throws
                reply.error("error", e.getMessage(), null);
            }
        }
    }
}
