// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission.callback;

import java.util.List;

/**
 * Stand-in for the maker's permission SDK (obfuscated name): result of a permission flow, either
 * granted or denied.
 */
public abstract class O000000o {

    /** Every permission asked for is granted. */
    public abstract void O000000o(List<String> granted);

    /** Some permission is denied. */
    public abstract void O000000o(List<String> granted, List<String> denied);
}
