/*
 * Stand-in for Google Play services' vision Tracker (com.google.android.gms.vision): follows one
 * detected item over the frames. The project's trackers override these callbacks.
 */
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
