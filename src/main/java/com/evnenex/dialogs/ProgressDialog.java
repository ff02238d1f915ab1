/*
 * Shows a themed, non-cancelable dialog with a message while work runs. The caller opens it with
 * show() and must close it with dismiss().
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class ProgressDialog {

    private Context context;
    private Dialog dialog;

    /**
     * Init only
     * @param ctx
     * @param message
     */
    public ProgressDialog(Context ctx, String message) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        // Back presses and outside touches cannot close it. dismiss() is the only way out, so
        // every show() needs a matching dismiss().
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
    }

    private void setContentView() {
        // BLACK and KEYBOARD use the black layout, and other themes use the red one.
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_progress_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_progress_black);
        } else {
            dialog.setContentView(R.layout.dialog_progress_red);
        }
    }

    /**
     * Show the dialog
     */
    public void show(){
        dialog.show();
    }

    /**
     * Dismiss the dialog
     */
    public void dismiss(){
        dialog.dismiss();
    }

}
