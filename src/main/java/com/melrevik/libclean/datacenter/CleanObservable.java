/*
 * Keeps weakly referenced CleanObserver instances and calls update(this, args) on each live one.
 * Every change to the list and every delivery runs under one lock. The notifying flag marks a walk
 * of the list in progress: adding during that walk throws, and removing only clears the matching
 * reference so the iteration is not disturbed. Entries whose observer has been garbage collected
 * are dropped whenever the list is walked.
 */
package com.melrevik.libclean.datacenter;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class CleanObservable {

    private final Object lock = new Object();

    LinkedList<WeakReference<CleanObserver>> observers =
            new LinkedList<WeakReference<CleanObserver>>();
    // true while the observer list is being iterated
    private boolean notifying = false;

    /**
     * only add, don't duplict call this method
     */
    public void addObserver2(CleanObserver observer) {
        if (observer == null)
            throw new NullPointerException("observer == null");
        synchronized (lock) {
            // The lock is reentrant, so this can only trigger from inside update() on the thread
            // that is notifying. Other threads simply wait for the lock.
            if (notifying)
                throw new RuntimeException("don't call addObserver() in update() method");
            observers.add(new WeakReference<CleanObserver>(observer));
        }
    }

    public int getObserverCount() {
        return observers.size();
    }

    /**
     * call this method to remove observer
     */
    public void removeObserver(CleanObserver observer) {
        synchronized (lock) {
            if (notifying) {
                // called from update(): clear the reference, the entry is dropped on a later pass
                for (WeakReference<CleanObserver> reference : observers) {
                    // Clearing makes get() return null. The notify loop then drops the entry if it
                    // has not reached it yet; otherwise the next notify or removal pass drops it.
                    if (reference.get() == observer)
                        reference.clear();
                }
                return;
            }
            // Set during removal too, so that an observer reacting to another path on this thread
            // sees a walk in progress.
            notifying = true;
            for (Iterator<WeakReference<CleanObserver>> iterator = observers.iterator();
                 iterator.hasNext();
                    ) {
                WeakReference<CleanObserver> reference = iterator.next();
                if (reference.get() == null || reference.get() == observer) {
                    if (reference.get() == null)
                        Log.i(TAG, "remove because of GC");
                    iterator.remove();
                }
            }
            notifying = false;
        }
    }

    /**
     * call this method to remove all observers
     */
    public void clearObservers() {
        synchronized (lock) {
            observers.clear();
        }
    }

    /**
     * notify all observers
     */
    public void notifyAllObservers() {
        notifyObservers(null);
    }

    /**
     * notify all observers
     */
    public void notifyObservers(Object args) {
        synchronized (lock) {
            notifying = true;
            for (Iterator<WeakReference<CleanObserver>> iterator = observers.iterator(); iterator.hasNext(); ) {
                WeakReference<CleanObserver> reference = iterator.next();
               
                CleanObserver observer = reference.get();
                if (observer == null) {
                    Log.i(TAG, "remove because of GC");
                    iterator.remove();
                } else {
                    // update runs while the lock is held, so a slow observer blocks add and remove
                    // calls from other threads until delivery ends.
                    observer.update(this, args);
                }
               
            }
            notifying = false;
        }
    }

    @Deprecated
    protected void onReset() {
    }

    private static final String TAG = "CleanObservable";
}
