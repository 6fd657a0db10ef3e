/*
 * Turns the pointer positions tracked by a MultiPointerGestureDetector into pan, zoom and rotation
 * values for a listener. Touch events go straight to the wrapped detector, which calls back into
 * this class. Each callback is passed on to the registered Listener with this object as argument.
 * The listener can then read center, delta, scale and rotation, which are computed from the start
 * and current coordinates that the wrapped detector holds at the moment of reading.
 */
package com.zenretec.ui.filebrowser.zoom;

import android.view.MotionEvent;

public class TransformGestureDetector implements MultiPointerGestureDetector.Listener {

    public interface Listener {
        void onGestureBegin(TransformGestureDetector detector);

        void onGestureUpdate(TransformGestureDetector detector);

        void onGestureEnd(TransformGestureDetector detector);
    }

    private final MultiPointerGestureDetector detector;
    private Listener listener = null;

    public TransformGestureDetector(MultiPointerGestureDetector detector) {
        this.detector = detector;
        // Hooks itself into the wrapped detector so that its begin, update and end calls reach
        // this class and get relayed.
        this.detector.setListener(this);
    }

    public static TransformGestureDetector create() {
        return new TransformGestureDetector(MultiPointerGestureDetector.newInstance());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        detector.reset();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onGestureBegin(MultiPointerGestureDetector detector) {
        if (listener != null) {
            listener.onGestureBegin(this);
        }
    }

    public void onGestureUpdate(MultiPointerGestureDetector detector) {
        if (listener != null) {
            listener.onGestureUpdate(this);
        }
    }

    public void onGestureEnd(MultiPointerGestureDetector detector) {
        if (listener != null) {
            listener.onGestureEnd(this);
        }
    }

    public void cancel() {
        detector.cancel();
    }

    public boolean isGestureInProgress() {
        return detector.isGestureInProgress();
    }

    public float getCenterX() {
        // Averages the starting positions of the first getPointerCount() pointers, so the center
        // follows the gesture's start points rather than the fingers' current positions.
        return average(detector.getStartX(), detector.getPointerCount());
    }

    public float getCenterY() {
        return average(detector.getStartY(), detector.getPointerCount());
    }

    public float getDeltaX() {
        // Movement of the centroid: two pointers starting at x 0 and 100 and now at 20 and 140
        // give 80 minus 50, so 30.
        return average(detector.getCurrentX(), detector.getPointerCount()) -
                average(detector.getStartX(), detector.getPointerCount());
    }

    public float getDeltaY() {
        return average(detector.getCurrentY(), detector.getPointerCount()) -
                average(detector.getStartY(), detector.getPointerCount());
    }

    public float getScale() {
        if (detector.getPointerCount() < 2) {
            return 1f;
        }
        // Uses only pointers 0 and 1, and any further pointers are ignored; a start distance of
        // 100 and a current distance of 150 give 1.5.
        float dxPrev = detector.getStartX()[1] - detector.getStartX()[0];
        float dyPrev = detector.getStartY()[1] - detector.getStartY()[0];
        float dxCur = detector.getCurrentX()[1] - detector.getCurrentX()[0];
        float dyCur = detector.getCurrentY()[1] - detector.getCurrentY()[0];
        float prev = (float) Math.hypot(dxPrev, dyPrev);
        float cur = (float) Math.hypot(dxCur, dyCur);
        return cur / prev;
    }

    public float getRotation() {
        if (detector.getPointerCount() < 2) {
            return 0f;
        }
        // Angle of the line from pointer 0 to pointer 1, in radians: a start of (0,0)-(10,0) and
        // now (0,0)-(0,10) give atan2(10,0) minus atan2(0,10), so about 1.57.
        float dxPrev = detector.getStartX()[1] - detector.getStartX()[0];
        float dyPrev = detector.getStartY()[1] - detector.getStartY()[0];
        float dxCur = detector.getCurrentX()[1] - detector.getCurrentX()[0];
        float dyCur = detector.getCurrentY()[1] - detector.getCurrentY()[0];
        float prev = (float) Math.atan2(dyPrev, dxPrev);
        float cur = (float) Math.atan2(dyCur, dxCur);
        return cur - prev;
    }

    /**
     * Sums only the first len entries, so the arrays may be longer than the pointer count; zero
     * pointers yield 0 rather than dividing by zero.
     */
    private float average(float[] it, int len) {
        float aggregated = 0f;
        for (int i = 0; i < len; i++) {
            aggregated += it[i];
        }
        return len > 0 ? aggregated / len : 0f;
    }
}
