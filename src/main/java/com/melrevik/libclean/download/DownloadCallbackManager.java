/*
 * Routes download status changes to per-download listeners and tracks which URL and file-path
 * pairs are registered or finished. One shared instance subscribes to AppDataCenter when it is
 * created. Its update method picks out events keyed "pref.download.file.status.change" and fans
 * each DownloadEvent out to the callbacks stored for that event's URL. addCallback first registers
 * the pair and attaches the callback only if the pair was new. The registered and finished maps
 * are keyed by URL, then by the hash of the file path, and unregister clears a pair from both.
 */
package com.melrevik.libclean.download;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.zenretec.library.util.AppContextHolder;

public class DownloadCallbackManager implements CleanObserver {

    /**
     * Maps each URL to its callbacks, keyed by callback.hashCode(). Two callbacks with equal hash
     * codes replace each other.
     */
    private final ArrayMap<String, SparseArrayCompat<DownloadFileCallback>> callbackMap;
    /**
     * Maps each URL to its registered file paths, keyed by filePath.hashCode(). Lookups compare
     * only that hash, never the stored string.
     */
    private final ArrayMap<String, SparseArrayCompat<String>> registeredMap;
    private final ArrayMap<String, SparseArrayCompat<String>> finishedMap;

    private DownloadCallbackManager() {
        callbackMap = new ArrayMap<>();
        registeredMap = new ArrayMap<>();
        finishedMap = new ArrayMap<>();
        // Observer registration happens once, when the holder class builds the instance on the
        // first getInstance call. AppContextHolder must already hold a context by then.
        AppDataCenter.getInstance(AppContextHolder.getContext()).addObserver2(this);
    }

    /**
     * The holder class is initialised lazily on first access. The JVM's class-initialisation lock
     * ensures only one instance is built, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static DownloadCallbackManager instance = new DownloadCallbackManager();
    }

    public static DownloadCallbackManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Silently ignores an empty URL or path. The pair is registered before the null check on
     * callback, so a null callback still marks the pair as registered. A second call with the same
     * URL and path registers nothing, so its callback is dropped.
     */
    public synchronized void addCallback(@NonNull String url, @NonNull String path, DownloadFileCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return;
        boolean registered = registerTask(url, path);
        if (!registered) return;
        if (callback == null) return;
        int key = callback.hashCode();

        if (callbackMap.containsKey(url)) {
            SparseArrayCompat<DownloadFileCallback> callbackSparseArray = callbackMap.get(url);
            if (callbackSparseArray != null) {
                callbackSparseArray.put(key, callback);
                return;
            }
        }
        SparseArrayCompat<DownloadFileCallback> callbackSparseArray = new SparseArrayCompat<>();
        callbackSparseArray.put(key, callback);
        callbackMap.put(url, callbackSparseArray);
     }

    /**
     * Returns true only when the pair is inserted by this call. For example, ("u", "/a") gives
     * true, the same pair again gives false, and ("u", "/b") gives true.
     */
    private boolean registerTask(@NonNull String url, @NonNull String filePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) return false;

        boolean notContains = !registeredMap.containsKey(url);
        SparseArrayCompat<String> stringSparseArray = registeredMap.get(url);
        int key = filePath.hashCode();
        if (notContains) {
            stringSparseArray = new SparseArrayCompat<>();
            stringSparseArray.put(key, filePath);
            registeredMap.put(url, stringSparseArray);
        } else {
            // When the URL key exists, the array is non-null, because only freshly built arrays
            // are ever put into this map.
            String s = stringSparseArray.get(key);
            if (s == null) {
                stringSparseArray.put(key, filePath);
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Works like registerTask, but a duplicate is simply ignored and nothing is reported.
     */
    void recordFinished(@NonNull String url, @NonNull String filePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) return;

        boolean notContains = !finishedMap.containsKey(url);
        SparseArrayCompat<String> stringSparseArray = finishedMap.get(url);
        int key = filePath.hashCode();
        if (notContains) {
            stringSparseArray = new SparseArrayCompat<>();
            stringSparseArray.put(key, filePath);
            finishedMap.put(url, stringSparseArray);
        } else {
            String s = stringSparseArray.get(key);
            if (s == null) {
                stringSparseArray.put(key, filePath);
            }
        }
    }

    /**
     * Hands back the field itself rather than a copy, so callers see and can change the live map.
     */
    ArrayMap<String, SparseArrayCompat<String>> getFinishedMap() {
        return finishedMap;
    }

    public ArrayMap<String, SparseArrayCompat<String>> getRegisteredMap() {
        return registeredMap;
    }

    /**
     * The cast to Pair<String, Object> is unchecked. A second element that is not a DownloadEvent
     * would throw a ClassCastException.
     */
    @Override
    public void update(CleanObservable observable, Object data) {
        if (!(data instanceof Pair)) return;
        Pair<String, Object> dataPair = (Pair<String, Object>) data;
        if ("pref.download.file.status.change".equals(dataPair.first)) {
            DownloadEvent event = (DownloadEvent) dataPair.second;
            if (event != null) {
                dispatchStatusChange(event);
            }
        }
    }

    /**
     * Holds the lock only while posting. Each callback later runs on AppDataCenter's handler
     * thread, outside this lock.
     */
    private synchronized void dispatchStatusChange(final DownloadEvent event) {
        if (event == null) return;

        if (callbackMap.containsKey(event.url)) {
            final SparseArrayCompat<DownloadFileCallback> sparseArrayCompat = callbackMap.get(event.url);
            if (sparseArrayCompat == null || sparseArrayCompat.size() == 0) {
                callbackMap.remove(event.url);
                return;
            }
            for (int i = 0; i < sparseArrayCompat.size(); i++) {
                final DownloadFileCallback callback = sparseArrayCompat.valueAt(i);
                final int key = sparseArrayCompat.keyAt(i);
                if (callback != null) {
                    AppDataCenter.getInstance(AppContextHolder.getContext()).getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 1: started, 2: downloading, 3: failed, 4: completed
                            switch (event.type) {
                                case 1:
                                    callback.onDownloadStart();
                                    break;
                                case 2:
                                    callback.onDownloading(event.totalBytes, event.currentBytes);
                                    break;
                                // Failure (3) and completion (4) are terminal events. The callback
                                // is removed under the lock before it is invoked, so it never
                                // hears about this download again.
                                case 3:
                                    synchronized (DownloadCallbackManager.this) {
                                        sparseArrayCompat.remove(key);
                                    }
                                    callback.onDownloadFailure(event.errorStatus, event.errorMessage);
                                    break;
                                case 4:
                                    synchronized (DownloadCallbackManager.this) {
                                        sparseArrayCompat.remove(key);
                                    }
                                    callback.onDownloadSuccess(event.filePath);
                                    break;
                            }

                            // The identity check keeps the code from deleting a newer array that
                            // addCallback may have stored for the same URL after this one was
                            // emptied.
                            synchronized (DownloadCallbackManager.this) {
                                if (sparseArrayCompat.size() == 0
                                        && callbackMap.get(event.url) == sparseArrayCompat) {
                                    callbackMap.remove(event.url);
                                }
                            }
                        }
                    });
                } else {
                    sparseArrayCompat.removeAt(i);
                }
            }
            // For terminal events the removals are still pending in the posted runnables, so the
            // array is usually non-empty here. Those runnables clean up the URL entry themselves.
            if (sparseArrayCompat.size() == 0) {
                callbackMap.remove(event.url);
            }
        }
    }

    boolean isRegistered(@NonNull String url, @NonNull String filePath) {
        return checkRegistered(url, filePath);
    }

    private boolean checkRegistered(@NonNull String url, @NonNull String filePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) return false;
        // This guard ensures that get returns a non-null array before s.get is called.
        if (!registeredMap.containsKey(url)) return false;
        SparseArrayCompat<String> s = registeredMap.get(url);
        int key = filePath.hashCode();
        String s1 = s.get(key);
        return s1 != null;
    }

    /**
     * Clears the pair from both the registered and finished maps. Callbacks stored for the URL are
     * left untouched.
     */
    void unregister(@NonNull String url, @NonNull String filePath) {
        removeFromMap(registeredMap, url, filePath);
        removeFinished(url, filePath);
    }

    private void removeFinished(@NonNull String url, @NonNull String filePath) {
        removeFromMap(finishedMap, url, filePath);
    }

    /**
     * Removes by path hash and drops the URL key once its array is empty. This keeps containsKey
     * true only for URLs that still have paths.
     */
    private void removeFromMap(ArrayMap<String, SparseArrayCompat<String>> map,
                               String url, String filePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || map == null) return;
        if (map.containsKey(url)) {
            SparseArrayCompat<String> array = map.get(url);
            if (array != null) {
                array.remove(filePath.hashCode());
                if (array.size() == 0) {
                    map.remove(url);
                }
            }
        }
    }

}
