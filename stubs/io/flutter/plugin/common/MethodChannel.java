// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): a named channel on a BinaryMessenger;
// the handler receives the calls Dart makes, invokeMethod sends a call to Dart.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /**
     * Records the call as text in sentToDart, whereas Flutter's encodes it and posts it to Dart.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, method, arguments);
    }
}
