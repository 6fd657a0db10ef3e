/*
 * Gives fragments the same set of colour-transition drawables that BaseCleanActivity gives
 * activities. They are loaded in onCreate and nulled in onDestroy, so subclass code can use the
 * protected fields from onCreateView until destruction. Resources come from the AppActivityTracker
 * context rather than the host activity. onDestroy clears the references before the superclass
 * teardown runs.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.AppActivityTracker;

/**
 * Field order differs from BaseCleanActivity, but the names and the resources loaded into them are
 * the same.
 */
public class BaseCleanFragment extends BaseFragment {


    protected TransitionDrawable blue2greenDrawable;
    protected TransitionDrawable orange2redDrawable;
    protected TransitionDrawable green2orangeDrawable;

    protected TransitionDrawable blue2greenGradientDrawable;
    protected TransitionDrawable green2orangeGradientDrawable;
    protected TransitionDrawable orange2redAltDrawable;

    protected TransitionDrawable spareDrawable;


    protected TransitionDrawable orange2redGradientDrawable;
    protected TransitionDrawable blue2greenAltDrawable;
    protected TransitionDrawable green2orangeAltDrawable;
    protected TransitionDrawable green2orangeEndDrawable;
    protected TransitionDrawable blue2greenEndDrawable;
    protected TransitionDrawable orange2redEndDrawable;


    /**
     * Loading in onCreate means the drawables are ready before onCreateView, where subclasses
     * build their views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDrawables();
    }
    @Override
    public void onDestroy() {

        // All thirteen fields are dropped before super.onDestroy. Any later access from a subclass
        // must handle null.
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

    /**
     * Each cast expects a TransitionDrawable resource. Any other drawable type throws
     * ClassCastException inside onCreate.
     */
    private void initDrawables() {

        blue2greenDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green);
        blue2greenGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green_gradient);

        green2orangeDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange);
        green2orangeGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange_gradient);

        orange2redDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red);
        orange2redGradientDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red_gradient);


        // Alt fields reuse the plain resource IDs, each with a separate getDrawable call.
        blue2greenAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green);
        green2orangeAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange);
        orange2redAltDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red);


        // End fields take the _end variants of each transition.
        blue2greenEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_blue2green_end);
        green2orangeEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_green2orange_end);
        orange2redEndDrawable = (TransitionDrawable) ContextCompat.getDrawable(AppActivityTracker.getContext(), R.drawable.drawable_oragle2red_end);

    }

}
