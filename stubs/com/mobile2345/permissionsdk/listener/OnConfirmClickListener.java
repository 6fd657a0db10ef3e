// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.permissionsdk.listener;

import android.view.View;

/**
 * Stand-in for the maker's permission SDK: the two buttons of a permission dialog.
 */
public interface OnConfirmClickListener {

    void onNegativeClick(View view);

    void onPositiveClick(View view);
}
