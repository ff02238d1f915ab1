/*
 * Shows a themed dialog with FAQ text read from the faq.html asset and rendered as HTML. The file
 * is read fully in the constructor, before the dialog is shown. The close button, Done and
 * cancelling all just dismiss it.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FaqDialog {
    private Context context;
    private Dialog dialog;

    public FaqDialog(Context ctx) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // Setup Text
        TextView txtFaq = dialog.findViewById(R.id.txtFaq);
        // Html.fromHtml turns the markup into styled text. The asset is loaded synchronously on
        // the calling thread.
        txtFaq.setText(Html.fromHtml(getFaqString()));

        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        dialog.findViewById(R.id.btnDone).setOnClickListener(dismissClickListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD map to the black layout; any other theme maps to the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_faq_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_faq_black);
        } else {
            dialog.setContentView(R.layout.dialog_faq_red);
        }
    }

    /**
     * Copies the asset one byte at a time until read returns -1, the end-of-stream marker.
     */
    private String getFaqString() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            InputStream inputStream = context.getAssets().open("faq.html");
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The bytes are decoded with the platform's default charset.
        return byteArrayOutputStream.toString();
    }

    public void show() {
        dialog.show();
    }
}
