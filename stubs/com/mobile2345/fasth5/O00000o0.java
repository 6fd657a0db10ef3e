// Stand-in (stubs/) for the maker's fast-H5 WebView SDK, written from the app's calls.
package com.mobile2345.fasth5;

/**
 * Stand-in for the maker's fast-H5 SDK configuration (obfuscated names kept as the app calls
 * them). Holds the values set through its builder {@link O000000o}.
 */
public class O00000o0 {

    final boolean debug;
    final String[] configUrls;
    final boolean preload;
    final int cacheSize;
    final int mode;
    final FastWebViewCreator creator;

    O00000o0(O000000o builder) {
        debug = builder.debug;
        configUrls = builder.configUrls;
        preload = builder.preload;
        cacheSize = builder.cacheSize;
        mode = builder.mode;
        creator = builder.creator;
    }

    /** Builder of the configuration. */
    public static class O000000o {
        private boolean debug;
        private String[] configUrls;
        private boolean preload;
        private int cacheSize;
        private int mode;
        private FastWebViewCreator creator;

        public O000000o O000000o(boolean debugMode) {
            debug = debugMode;
            return this;
        }

        public O000000o O000000o(String[] urls) {
            configUrls = urls;
            return this;
        }

        public O000000o O00000Oo() {
            preload = true;
            return this;
        }

        public O000000o O00000Oo(int size) {
            cacheSize = size;
            return this;
        }

        public O000000o O000000o(int value) {
            mode = value;
            return this;
        }

        public O000000o O000000o(FastWebViewCreator webViewCreator) {
            creator = webViewCreator;
            return this;
        }

        public O00000o0 O000000o() {
            return new O00000o0(this);
        }
    }
}
