/*
 * Builds and shows a two-button confirmation dialog on a MarketDialog, with a fixed title and the
 * stored message. The setters only store values, so they take effect on the next show call. show
 * does nothing when the activity is null or finishing. The delete button dismisses first, then
 * calls the delete listener and then the confirm listener, each only when it is set.
 */
package com.zenretec.ui.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.zenretec.R;
import com.zenretec.ui.widget.MarketDialog;

/**
 * Asks the user to confirm a delete: the message, "cancel" and "delete". Only "delete" calls the
 * listeners back; both buttons close the dialog.
 */
public class DelConfirmDialog {
    private final Activity activity;
    private CharSequence message;
    private OnDeleteListener onDeleteListener;
    private OnConfirmListener onConfirmListener;

    public DelConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    /**
     * Same as setOnConfirmListener: both write the one confirm field, so whichever is called last
     * wins.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new dialog is built on every call, so calling show twice puts up two dialogs.
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setTitleRes(R.string.del_confirm_title)
                .addContentText(message)
                .setDoubleButtonsRes(R.string.del_confirm_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, R.string.del_confirm_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal comes before the callbacks, so the dialog is already closed
                        // when a listener runs, even if that listener throws.
                        dialog.dismiss();
                        if (onDeleteListener != null) {
                            onDeleteListener.onDelete();
                        }
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                    }
                });
        dialog.show();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
