package com.zenretec.ui.widget;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments.
 */
public class CustomDialogFragment extends DialogFragment {
}
