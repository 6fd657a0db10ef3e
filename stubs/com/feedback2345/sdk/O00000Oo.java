// Small replacement (stubs/) for the maker's feedback SDK, written from the app's calls.
package com.feedback2345.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the maker's feedback page launcher (obfuscated name): opens the stand-in's plain
 * feedback page, {@link FeedbackActivity}. The two strings (empty in the app's call) are not used.
 */
public class O00000Oo {

    public static void O000000o(Context context, String first, String second) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
