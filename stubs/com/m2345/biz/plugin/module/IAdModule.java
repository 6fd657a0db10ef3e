// Stand-in (stubs/) for the maker's business plug-in SDK (serves no ads), written from the app's calls.
package com.m2345.biz.plugin.module;

import com.m2345.biz.plugin.out.IMAdListener;

/**
 * Stand-in for the maker's business plug-in ad module.
 */
public interface IAdModule {

    void setGlobalAdListener(IMAdListener listener);

    void onDestroy();
}
