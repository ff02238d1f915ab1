/*
 * Shows a themed, titleless dialog with one full-width button for each title in the given list,
 * plus a close button. Each generated button is tagged with its title and sends taps to onClick.
 * onClick reports the title's position in the list, then closes the dialog. The listener is
 * supplied at show time rather than at construction, so an instance can be built first and wired
 * later.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.CustomTextView;

import java.util.ArrayList;

public class ActionOptsDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ArrayList<String> btnTitles;
    private OnActionButtonClickListener onActionButtonClickListener;

    public interface OnActionButtonClickListener {
        void onActionButtonClick(int index, String title);
    }

    /**
     * The title list is kept as passed. onClick looks positions up in it, so changing the list
     * after construction changes the reported indices.
     */
    public ActionOptsDialog(Context ctx, ArrayList<String> btnTitles) {
        context = ctx;
        this.btnTitles = btnTitles;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // Setup
        LinearLayout btnsContainer = dialog.findViewById(R.id.btnsContainer);
        for (String btnTitle: btnTitles) {
            CustomTextView btn = new CustomTextView(context);
            // Each button is 35dp tall with a 10dp top margin, converted to pixels for this
            // device's density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)Utilities.convertDpToPixel(35, context));
            layoutParams.setMargins(0, (int) Utilities.convertDpToPixel(10, context), 0, 0);
            btn.setLayoutParams(layoutParams);
            btn.setBackgroundResource(R.drawable.dialog_action_btn_bg);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn.setTextColor(context.getResources().getColor(R.color.black));
            // The tag carries the title so that onClick can recover it from the clicked view.
            btn.setTag(btnTitle);
            btn.setText(btnTitle);
            btnsContainer.addView(btn);

            btn.setOnClickListener(this);
        }
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        // The close button only dismisses; the action listener is not called.
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        // Both the BLACK and KEYBOARD themes use the black layout; every other theme uses the red
        // one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_action_opts_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_action_opts_black);
        } else {
            dialog.setContentView(R.layout.dialog_action_opts_red);
        }
    }

    public void showWithListener(OnActionButtonClickListener onActionButtonClickListener) {
        this.onActionButtonClickListener = onActionButtonClickListener;
        dialog.show();
    }

    public void onClick(View view) {
        if (onActionButtonClickListener != null) {
            String title = (String) view.getTag();
            // indexOf returns the first match, so with duplicate titles every such button reports
            // the earliest index.
            onActionButtonClickListener.onActionButtonClick(btnTitles.indexOf(title), title);
        }
        dialog.dismiss();
    }
}
