// Stand-in for the Flutter embedding's FlutterFragmentActivity (io.flutter.embedding.android), which no
// registry serves: an androidx FragmentActivity that creates the FlutterEngine when it starts and hands it
// to configureFlutterEngine, as the real one does when its FlutterFragment attaches. No Dart runs here;
// the engine's BinaryMessenger plays Dart's part.
package io.flutter.embedding.android;

import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onStart() {
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            configureFlutterEngine(flutterEngine);
        }
        super.onStart();
    }

    /**
     * Empty here, unlike Flutter's, which registers the app's generated plugins on the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
