package com.zenretec.ui.slidemenu;

/**
 * Implemented by the activity that hosts the video and APK clean fragments.
 */
public interface OnFragmentInteractionListener {
    void onBackButtonPressed();
}
