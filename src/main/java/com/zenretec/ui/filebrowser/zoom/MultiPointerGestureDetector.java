/*
 * Tracks at most two touch pointers by id, keeping each one's start and current coordinates in
 * parallel arrays indexed by slot. Down and up events end the running gesture and refill the slots
 * from the pointers still on screen. If any pointers remain, a new gesture begins, so start
 * positions always belong to the current set of pointers. Move events only update current
 * positions and report an update. ACTION_CANCEL and cancel() end the gesture and clear every slot;
 * listeners read the arrays through the getters during their callbacks.
 */
package com.zenretec.ui.filebrowser.zoom;

import android.view.MotionEvent;

/**
 * Follows up to two pointers of a touch gesture: where each started and where it is now. A
 * gesture begins when a pointer goes down and restarts, from the current positions, whenever the
 * set of pointers changes.
 */
public class MultiPointerGestureDetector {

    public interface Listener {
        void onGestureBegin(MultiPointerGestureDetector detector);

        void onGestureUpdate(MultiPointerGestureDetector detector);

        void onGestureEnd(MultiPointerGestureDetector detector);
    }

    private static final int MAX_POINTERS = 2;

    private boolean gestureInProgress;
    private int pointerCount;
    /**
     * Slot i holds the pointer id whose coordinates sit at index i of the four coordinate arrays;
     * only the first pointerCount slots are meaningful.
     */
    private final int[] ids = new int[MAX_POINTERS];
    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] currentX = new float[MAX_POINTERS];
    private final float[] currentY = new float[MAX_POINTERS];
    private Listener listener;

    public static MultiPointerGestureDetector newInstance() {
        return new MultiPointerGestureDetector();
    }

    public MultiPointerGestureDetector() {
        reset();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        gestureInProgress = false;
        pointerCount = 0;
        for (int i = 0; i < MAX_POINTERS; i++) {
            // Marks every slot as holding no pointer.
            ids[i] = MotionEvent.INVALID_POINTER_ID;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointerCount; i++) {
                    // Pointer indexes can change between events, so each slot's id is looked up
                    // again. A pointer missing from this event keeps its last position.
                    int index = event.findPointerIndex(ids[i]);
                    if (index != -1) {
                        currentX[i] = event.getX(index);
                        currentY[i] = event.getY(index);
                    }
                }
                if (gestureInProgress && listener != null) {
                    listener.onGestureUpdate(this);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                endGesture();
                // On an up event the lifting pointer is still reported, at the action index, so it
                // is skipped. Example: two fingers down and the one at index 0 lifts, so slot 0
                // gets the other finger and pointerCount becomes 1.
                int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        || event.getActionMasked() == MotionEvent.ACTION_UP ? event.getActionIndex() : -1;
                pointerCount = 0;
                // With three or more fingers down, only the two at the lowest remaining indexes
                // are tracked.
                for (int index = 0; index < event.getPointerCount() && pointerCount < MAX_POINTERS; index++) {
                    if (index == skip) continue;
                    ids[pointerCount] = event.getPointerId(index);
                    // Start and current both take the present position, so every new gesture
                    // begins with zero movement.
                    startX[pointerCount] = currentX[pointerCount] = event.getX(index);
                    startY[pointerCount] = currentY[pointerCount] = event.getY(index);
                    pointerCount++;
                }
                // After ACTION_UP no pointer remains, so the gesture ends without a new one
                // starting.
                if (pointerCount > 0) {
                    gestureInProgress = true;
                    if (listener != null) {
                        listener.onGestureBegin(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                reset();
                break;
        }
        // Always claims the event so the rest of the touch stream keeps arriving.
        return true;
    }

    private void endGesture() {
        if (gestureInProgress) {
            gestureInProgress = false;
            if (listener != null) {
                listener.onGestureEnd(this);
            }
        }
    }

    /** Ends the gesture; the next pointer change starts a new one. */
    public void cancel() {
        endGesture();
        reset();
    }

    public boolean isGestureInProgress() {
        return gestureInProgress;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public float[] getStartX() {
        // Returns the live array rather than a copy, so writes by a caller change the tracked
        // state.
        return startX;
    }

    public float[] getStartY() {
        return startY;
    }

    public float[] getCurrentX() {
        return currentX;
    }

    public float[] getCurrentY() {
        return currentY;
    }
}
