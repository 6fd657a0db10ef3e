/*
 * Callback given the notifying CleanObservable and the argument passed to notifyObservers, which
 * is null when notifyAllObservers is used.
 */
package com.melrevik.libclean.datacenter;

public interface CleanObserver {
    void update(CleanObservable observable, Object args);
}
