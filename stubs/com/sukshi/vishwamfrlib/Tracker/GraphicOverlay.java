/*
 * Stand-in for the face SDK vendor's GraphicOverlay view (com.sukshi.vishwamfrlib.Tracker), which no
 * registry serves: a view over the camera preview that draws the Graphics added to it, each mapping
 * the preview frame's coordinates to the view's (mirrored for the front camera).
 */
package com.sukshi.vishwamfrlib.Tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Set<Graphic> graphics = new LinkedHashSet<>();
    private int previewWidth, previewHeight;
    private boolean mirrored;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return overlay.previewWidth == 0 ? horizontal : horizontal * overlay.getWidth() / overlay.previewWidth;
        }

        public float scaleY(float vertical) {
            return overlay.previewHeight == 0 ? vertical : vertical * overlay.getHeight() / overlay.previewHeight;
        }

        public float translateX(float x) {
            return overlay.mirrored ? overlay.getWidth() - scaleX(x) : scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public void redraw() {
            overlay.postInvalidate();
        }
    }

    /** The size of the (upright) preview frames and whether the view shows them mirrored. */
    public void setCameraInfo(int previewWidth, int previewHeight, boolean mirrored) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.mirrored = mirrored;
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (graphics) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(Graphic graphic) {
        synchronized (graphics) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void refresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<Graphic> list;
        synchronized (graphics) {
            list = new ArrayList<>(graphics);
        }
        for (Graphic graphic : list) graphic.draw(canvas);
    }
}
