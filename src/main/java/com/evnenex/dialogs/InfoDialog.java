/*
 * Builds a themed dialog that shows one message and closes on the cross or the dismiss button.
 * When opened with showAndDismissAfter, it also closes after a timed delay.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

/**
 * Dialog that just shows a text message to tell something
 */
public class InfoDialog {

    private Context context;
    private Dialog dialog;

    /**
     * Init only
     * @param ctx
     * @param message
     */
    public InfoDialog(Context ctx, String message) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        // One shared listener closes the dialog for both buttons.
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        dialog.findViewById(R.id.btnDismiss).setOnClickListener(dismissClickListener);
    }

    private void setContentView() {
        // BLACK and KEYBOARD both map to the black layout, and any other theme uses the red one.
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_info_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_info_black);
        } else {
            dialog.setContentView(R.layout.dialog_info_red);
        }
    }

    /**
     * Show the dialog
     */
    public void show(){
        // Stays open until a button is tapped.
        dialog.show();
    }


    /**
     * Show the dialog and dismiss it after specified amount of time
     * @param dismissAfter
     */
    public void showAndDismissAfter(long dismissAfter){
        dialog.show();
        // The dismissal is posted to the main looper so it runs on the UI thread. dismissAfter is
        // in milliseconds; for example, 3000 closes the dialog about three seconds after it is
        // shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, dismissAfter);
    }

}
