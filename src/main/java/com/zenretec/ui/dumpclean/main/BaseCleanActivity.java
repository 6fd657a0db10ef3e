/*
 * Loads a fixed set of colour-transition drawables when the activity is created and drops every
 * reference when it is destroyed, so subclasses can read the protected fields between onCreate and
 * onDestroy. onCreate runs the superclass setup first and then initDrawables. onDestroy clears the
 * fields before handing on to the superclass. All resources are loaded through the context from
 * AppActivityTracker, not through this activity.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.os.AppActivityTracker;
import com.zenretec.ui.base.activity.BaseActivity;

public class BaseCleanActivity extends BaseActivity {

    protected TransitionDrawable blue2greenDrawable;
    protected TransitionDrawable orange2redDrawable;
    protected TransitionDrawable green2orangeDrawable;

    protected TransitionDrawable blue2greenGradientDrawable;
    protected TransitionDrawable green2orangeGradientDrawable;
    protected TransitionDrawable orange2redGradientDrawable;

    protected TransitionDrawable spareDrawable;

    /**
     * Alt fields load the same three resources as the plain fields, each through its own
     * getDrawable call, so subclasses hold separate references for a second use of each
     * transition.
     */
    protected TransitionDrawable blue2greenAltDrawable;
    protected TransitionDrawable green2orangeAltDrawable;

    /**
     * End fields load the _end variants of the three transitions.
     */
    protected TransitionDrawable blue2greenEndDrawable;
    protected TransitionDrawable orange2redAltDrawable;
    protected TransitionDrawable green2orangeEndDrawable;
    protected TransitionDrawable orange2redEndDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDrawables();
    }
    /**
     * Every cast assumes the resource inflates to a TransitionDrawable. A resource of another
     * drawable type makes the cast throw ClassCastException, and onCreate fails with it.
     */
    private void initDrawables() {
        blue2greenDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green);
        blue2greenGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green_gradient);
        green2orangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange);
        green2orangeGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange_gradient);
        orange2redDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red);
        orange2redGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red_gradient);

        // Same resource IDs as the first group above, loaded again so the Alt fields get their own
        // getDrawable result.
        blue2greenAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green);
        green2orangeAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange);
        orange2redAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red);

        blue2greenEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green_end);
        green2orangeEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange_end);
        orange2redEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red_end);

    }

    @Override
    protected void onDestroy() {
        // All thirteen fields are nulled here, before super.onDestroy, so subclass code that reads
        // them after this point sees null and must check for it.
        blue2greenDrawable = null;
        green2orangeDrawable = null;
        orange2redDrawable = null;

        blue2greenGradientDrawable = null;
        green2orangeGradientDrawable = null;
        orange2redGradientDrawable = null;

        spareDrawable = null;

        blue2greenAltDrawable = null;
        green2orangeAltDrawable = null;
        orange2redAltDrawable = null;

        blue2greenEndDrawable = null;
        green2orangeEndDrawable = null;
        orange2redEndDrawable = null;
        super.onDestroy();
    }
}
