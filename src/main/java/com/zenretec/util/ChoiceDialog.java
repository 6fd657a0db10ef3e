package com.zenretec.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenretec.R;

/**
 * Dialog showing a given layout. The layout may hold a title (R.id.tv_title), a message
 * (R.id.tv_content) and two buttons (R.id.btn_confirm, R.id.btn_cancel); views it lacks are
 * skipped.
 */
public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, int layoutId) {
        super(context, R.style.dialog);
        setContentView(layoutId);
    }

    /**
     * A dialog with title, message and two buttons. The listeners are set as given; they close the
     * dialog themselves if they want to.
     */
    public static ChoiceDialog createChoiceDialog(Activity activity, int layoutId, String title, String message,
                                                  String positiveText, String negativeText,
                                                  View.OnClickListener positiveListener,
                                                  View.OnClickListener negativeListener) {
        ChoiceDialog dialog = new ChoiceDialog(activity, layoutId);
        dialog.setTitleText(title);
        dialog.setViewText(R.id.tv_content, message);
        dialog.setViewText(R.id.btn_confirm, positiveText);
        dialog.setViewText(R.id.btn_cancel, negativeText);
        dialog.setOnViewClickListener(R.id.btn_confirm, positiveListener);
        dialog.setOnViewClickListener(R.id.btn_cancel, negativeListener);
        return dialog;
    }

    public static DialogHolder create(Context context, int layoutId) {
        return new DialogHolder(context, layoutId);
    }

    public void setTitleText(CharSequence title) {
        setViewText(R.id.tv_title, title);
    }

    public void setOnViewClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void setViewText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** A ChoiceDialog whose views the caller wires by id. */
    public static class DialogHolder extends ChoiceDialog {
        public DialogHolder(Context context, int layoutId) {
            super(context, layoutId);
        }
    }
}
