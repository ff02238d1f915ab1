/*
 * Asks a yes/no question in a themed dialog and reports the answer as a Boolean to the listener
 * given at construction. Yes reports true. The close button, No, and cancelling the dialog (for
 * example with the back key) report false. Each of these paths dismisses the dialog afterwards.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class ConfirmationDialog {
    private Context context;
    private Dialog dialog;
    private OnConfirmationListener onConfirmationListener;

    public interface OnConfirmationListener {
        void onConfirmation(Boolean confirmed);
    }

    /**
     * The listener may be null; every button then just dismisses.
     */
    public ConfirmationDialog(Context ctx, String message, OnConfirmationListener onConfirmationListener) {
        context = ctx;
        this.onConfirmationListener = onConfirmationListener;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // Setup Text
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);

        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmationDialog.this.onConfirmationListener != null) {
                    ConfirmationDialog.this.onConfirmationListener.onConfirmation(false);
                }
                dialog.dismiss();
            }
        };
        // The close and No buttons share one handler, so both answer false.
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        dialog.findViewById(R.id.btnNo).setOnClickListener(dismissClickListener);
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfirmationDialog.this.onConfirmationListener != null) {
                    ConfirmationDialog.this.onConfirmationListener.onConfirmation(true);
                }
                dialog.dismiss();
            }
        });
        // Cancelling is a separate path from the buttons, which call dismiss directly. Dismissing
        // does not fire this listener, so each path reports only once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (ConfirmationDialog.this.onConfirmationListener != null) {
                    ConfirmationDialog.this.onConfirmationListener.onConfirmation(false);
                }
                // Here dialog is the callback's DialogInterface parameter, which shadows the field
                // of the same name.
                dialog.dismiss();
            }
        });
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        // The BLACK and KEYBOARD themes share the black layout; all other themes use the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_confirmation_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_confirmation_black);
        } else {
            dialog.setContentView(R.layout.dialog_confirmation_red);
        }
    }

    public void show() {
        dialog.show();
    }
}
