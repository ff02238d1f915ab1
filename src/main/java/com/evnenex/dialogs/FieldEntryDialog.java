/*
 * Collects one line of text in a themed dialog with a caller-supplied title and hint. Done passes
 * the field's current text to the listener and dismisses; the close button dismisses without
 * calling it.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

public class FieldEntryDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private EditText etField;
    private OnFieldEntryListener onFieldEntryListener;

    public interface OnFieldEntryListener {
        void onFieldEntry(String value);
    }

    /**
     * fieldPlaceholder becomes the field's hint. It shows only while the field is empty and is
     * never returned as the value.
     */
    public FieldEntryDialog(Context ctx, String title, String fieldPlaceholder, OnFieldEntryListener onFieldEntryListener) {
        context = ctx;
        this.onFieldEntryListener = onFieldEntryListener;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // Setup Text
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(title);
        etField = dialog.findViewById(R.id.etField);
        etField.setHint(fieldPlaceholder);

        // Setup
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        TextView btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD share the black layout; other themes use the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_field_entry_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_field_entry_black);
        } else {
            dialog.setContentView(R.layout.dialog_field_entry_red);
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only the Done button is registered with this handler, so any click here means the entry is
     * confirmed.
     */
    public void onClick(View view) {
        if (onFieldEntryListener != null) {
            // The text is passed as typed, so it may be an empty string and nothing is trimmed.
            onFieldEntryListener.onFieldEntry(etField.getText().toString());
        }
        dialog.dismiss();
    }
}
