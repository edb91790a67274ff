// Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart): gives the engine's
// BinaryMessenger, through which the host and (here, the stand-in's) Dart side talk.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Unlike Flutter's DartExecutor, this is not itself a BinaryMessenger.
 */
public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
