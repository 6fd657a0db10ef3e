// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.interfaces;

/**
 * Stand-in for the maker's ad SDK: result of a feed ad request (a List of DataEntity on success).
 */
public interface DataLoadListener {

    void onSuccess(Object result);

    void onFail(Throwable error);
}
