// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytaro.PermissionTextInfo;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;

/**
 * Stand-in for the maker's permission SDK dialog base (obfuscated member names kept as the app
 * overrides them): a DialogFragment showing the subclass's layout, whose positive and negative
 * views report to the OnConfirmClickListener.
 */
public abstract class AbstractPmsDialog extends DialogFragment {

    private PermissionTextInfo permissionInfo;
    private OnConfirmClickListener confirmClickListener;

    /** The positive button, once the views are bound. */
    public abstract View O00000o0();

    /** The negative button, once the views are bound. */
    public abstract View O00000o();

    /** Binds the views of the inflated layout. */
    public abstract void O000000o(@NonNull View view, @Nullable Bundle savedInstanceState);

    /** The layout resource of the dialog. */
    public abstract int O00000Oo();

    public void setPermissionInfo(PermissionTextInfo info) {
        permissionInfo = info;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(O00000Oo(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        O000000o(view, savedInstanceState);
        View positive = O00000o0();
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onPositiveClick(v);
                    }
                }
            });
        }
        View negative = O00000o();
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onNegativeClick(v);
                    }
                }
            });
        }
    }
}
