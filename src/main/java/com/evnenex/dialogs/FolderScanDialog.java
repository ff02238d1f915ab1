/*
 * Shows a folder picker as an inflated overlay view rather than a Dialog. The caller adds it to a
 * container with showIn, and dismiss slides it out and removes it. FolderScanListAdapter fills the
 * list, handles item taps and controls the no-files text. Save joins the adapter's selected paths
 * with a delimiter, stores them in the settings, closes the overlay and tells the listener. Cancel
 * and the close button only dismiss.
 */
package com.evnenex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dataAdapters.FolderScanListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;

import java.util.ArrayList;

public class FolderScanDialog implements View.OnClickListener {
    private Context context;
    private View rootView;
    private RelativeLayout innerContainer;
    private ListView listFiles;
    private TextView txtNoFiles;
    private OnFolderScanDialogSuccessListener onFolderScanDialogSuccessListener;
    private FolderScanListAdapter listFolderScanAdapter;

    public interface OnFolderScanDialogSuccessListener {
        void onFolderScanDialogSuccess();
    }

    /**
     * The context must be an Activity, since setContentView casts it to get a layout inflater.
     */
    public FolderScanDialog(Context context, OnFolderScanDialogSuccessListener onFolderScanDialogSuccessListener) {
        this.context = context;
        this.onFolderScanDialogSuccessListener = onFolderScanDialogSuccessListener;
        // rootView must exist before the lookups below, which search inside it.
        setContentView();

        innerContainer = rootView.findViewById(R.id.innerContainer);
        listFiles = rootView.findViewById(R.id.listFiles);
        txtNoFiles = rootView.findViewById(R.id.txtNoFiles);
        listFolderScanAdapter = new FolderScanListAdapter(context, listFiles, txtNoFiles);
        listFiles.setAdapter(listFolderScanAdapter);
        listFiles.setOnItemClickListener(listFolderScanAdapter);
        rootView.findViewById(R.id.btnSave).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnCross).setOnClickListener(this);
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            // Inflated with no parent and without attaching; showIn adds it to a container later.
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_folder_scan_black, null, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_folder_scan_black, null, false);
        } else {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog_folder_scan_red, null, false);
        }
    }

    /**
     * All three buttons share this handler and are told apart by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCross:
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnSave:
                saveFolderScanPaths();
                break;

            default:
                break;
        }
    }

    private void saveFolderScanPaths() {
        ArrayList<String> selectedFolderScanPaths = listFolderScanAdapter.getSelectedFolderScanPaths();
        // With nothing selected, nothing is saved and the overlay stays open.
        if (selectedFolderScanPaths.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String selectedPath : selectedFolderScanPaths) {
                builder.append(selectedPath).append(Constants.FOLDER_SCAN_PATHS_DELIMITER);
            }
            // Drop the trailing delimiter
            String finalPath = builder.substring(0, builder.toString().length() - Constants.FOLDER_SCAN_PATHS_DELIMITER.length());
            Utilities.saveValueForKey(context, finalPath, Constants.SETTINGS.KEYS.FOLDER_SCAN_PATHS);
            Utilities.showToast(context, selectedFolderScanPaths.size() + " folders saved for scan.");
            // The listener is called right after the slide-out starts, not after it ends.
            dismiss();
            if (onFolderScanDialogSuccessListener != null) {
                onFolderScanDialogSuccessListener.onFolderScanDialogSuccess();
            }
        } else {
            Utilities.showToast(context, "No folders selected.");
        }
    }

    public void showIn(ViewGroup container) {
        container.addView(rootView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_top);
        animation.setDuration(350);
        // setFillAfter keeps the panel at the animation's end position.
        animation.setFillAfter(true);
        innerContainer.startAnimation(animation);
    }

    /**
     * Requires that showIn was called first, since the end of the slide removes the root view from
     * the parent it was added to.
     */
    public void dismiss() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom);
        animation.setDuration(350);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the slide to finish so the exit animation stays visible.
                ViewGroup parentView = (ViewGroup) rootView.getParent();
                parentView.removeView(rootView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        innerContainer.startAnimation(animation);
    }
}
