/*
 * Shows a themed set of eight mood buttons, reports the tapped mood as a lowercase string to the
 * listener set through showWithListener, then closes. The cross button closes without notifying
 * anyone, since it uses its own dismiss listener instead of this class's onClick.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;

/**
 * Acts as the click listener for the eight mood buttons.
 */
public class MoodSelectionDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private OnMoodSelectedListener onMoodSelectedListener;

    /**
     * Receives one of the fixed mood strings, such as "sad" or "relax".
     */
    public interface OnMoodSelectedListener {
        void onMoodSelected(String mood);
    }

    /**
     * Init only
     * @param ctx
     */
    public MoodSelectionDialog(Context ctx) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        // Only these eight buttons route to onClick, so each click there matches one switch case.
        dialog.findViewById(R.id.btnMoodSad).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodLove).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodInspire).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodParty).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodEvnenex).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodWorkout).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodGaming).setOnClickListener(this);
        dialog.findViewById(R.id.btnMoodRelax).setOnClickListener(this);
    }

    private void setContentView() {
        // BLACK and KEYBOARD share the black layout, and any other theme falls back to the red
        // one.
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_moods_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_moods_black);
        } else {
            dialog.setContentView(R.layout.dialog_moods_red);
        }
    }

    /**
     * Show the dialog
     */
    public void showWithListener(OnMoodSelectedListener onMoodSelectedListener){
        // The listener may be null, in which case a mood tap just closes the dialog.
        this.onMoodSelectedListener = onMoodSelectedListener;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Starts empty, and would be passed on unchanged only for a view id not handled below.
        String selectedMoodTitle = "";
        // Maps the tapped button id to its mood string; for example, btnMoodParty yields "party".
        switch (v.getId()){
            case R.id.btnMoodSad:{
                selectedMoodTitle = "sad";
                break;
            }
            case R.id.btnMoodLove:{
                selectedMoodTitle = "love";
                break;
            }
            case R.id.btnMoodInspire:{
                selectedMoodTitle = "inspire";
                break;
            }
            case R.id.btnMoodParty:{
                selectedMoodTitle = "party";
                break;
            }
            case R.id.btnMoodEvnenex:{
                selectedMoodTitle = "evnenex";
                break;
            }
            case R.id.btnMoodWorkout:{
                selectedMoodTitle = "workout";
                break;
            }
            case R.id.btnMoodGaming:{
                selectedMoodTitle = "gaming";
                break;
            }
            case R.id.btnMoodRelax:{
                selectedMoodTitle = "relax";
                break;
            }
        }
        // The listener is told before dismissal, and the dialog closes whether or not a listener
        // was set.
        if(onMoodSelectedListener != null)
            onMoodSelectedListener.onMoodSelected(selectedMoodTitle);
        dialog.dismiss();
    }

}
