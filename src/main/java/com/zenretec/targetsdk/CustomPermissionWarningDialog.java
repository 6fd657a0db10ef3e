/*
 * Supplies a layout and views to AbstractPmsDialog and fills them from an optional
 * PermissionDialogConfig. O00000Oo returns the layout id. O000000o finds the title, content,
 * button and background views in the inflated view and then applies the config. O00000o0 and
 * O00000o return the positive and negative buttons. setConfig must be called before O000000o runs,
 * since the config is applied only there.
 */
package com.zenretec.targetsdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile2345.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.cytaro.PermissionDialogConfig;
import com.zenretec.R;

public class CustomPermissionWarningDialog extends AbstractPmsDialog {

    /**
     * While null, the layout's own texts and image stay as they are.
     */
    private PermissionDialogConfig config;

    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private ImageView backgroundView;

    public void setConfig(PermissionDialogConfig config) {
        this.config = config;
    }

    @Override
    public View O00000o0() {
        // Null until O000000o has looked up the views.
        return positiveButton;
    }

    @Override
    public View O00000o() {
        return negativeButton;
    }

    @Override
    public void O000000o(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.pms_title_tv);
        contentView = view.findViewById(R.id.pms_warning_content_tv);
        positiveButton = view.findViewById(R.id.pms_runtime_warning_positive_btn);
        negativeButton = view.findViewById(R.id.pms_runtime_warning_negative_btn);
        backgroundView = view.findViewById(R.id.pms_warning_bg_iv);
        applyConfig();
    }

    @Override
    public int O00000Oo() {
        return R.layout.layout_custom_permission_warning_dialog;
    }

    /**
     * Each config value is applied only when present, so empty strings and a null drawable leave
     * the layout's defaults in place. The negative button's text is not changed here.
     */
    private void applyConfig() {
        if (config == null) {
            return;
        }

        if (!TextUtils.isEmpty(config.title) && titleView != null) {
            titleView.setText(config.title);
        }

        if (!TextUtils.isEmpty(config.content)) {
            contentView.setText(config.content);
        }

        if (null != config.backgroundDrawable && backgroundView != null) {
            backgroundView.setImageDrawable(config.backgroundDrawable);
        }

        if (!TextUtils.isEmpty(config.positiveText)) {
            positiveButton.setText(config.positiveText);
        }
    }
}
