/*
 * Opens ConfirmationDialog, InfoDialog, ProgressDialog and SplashFragment directly over a launched
 * MainActivity, then checks the text each one shows and how each reports or closes. Every answer
 * given to a confirmation is appended to answers, so a test can compare the whole sequence at the
 * end.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.fragments.SplashFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The dialogs and the splash screen no screen opens yet, called over the running MainActivity.
 */
public class ComponentsTest extends AppTestSupport {

    /**
     * Filled by the listener of every confirmation shown in one test, in the order the answers
     * arrive.
     */
    private final ArrayList<Boolean> answers = new ArrayList<>();

    /**
     * Shows a confirmation and asserts that it is on screen before returning it as the latest
     * dialog.
     */
    private Dialog confirm() {
        new ConfirmationDialog(activity, "Delete the playlist?", new ConfirmationDialog.OnConfirmationListener() {
            @Override
            public void onConfirmation(Boolean confirmed) {
                answers.add(confirmed);
            }
        }).show();
        idle(100);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String message(Dialog dialog) {
        return text(dialog.findViewById(R.id.txtMessage));
    }

    @Test
    public void dialogsAndSplashOpenWithTheirLayoutsAndReport() {
        launch();

        Dialog dialog = confirm();
        assertEquals("Delete the playlist?", message(dialog));
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        // Yes, No and the cross are checked in that order, giving true, false, false.
        confirm().findViewById(R.id.btnNo).performClick();
        confirm().findViewById(R.id.btnCross).performClick();
        assertEquals(Arrays.asList(true, false, false), answers);

        // Set to close after 2000 ms: still showing at 1000 ms and gone by 2500 ms.
        new InfoDialog(activity, "Playlist saved.").showAndDismissAfter(2000);
        dialog = dialog();
        assertEquals("Playlist saved.", message(dialog));
        idle(1000);
        assertTrue(dialog.isShowing());
        idle(1500);
        assertFalse(dialog.isShowing());

        ProgressDialog progress = new ProgressDialog(activity, "Scanning...");
        progress.show();
        dialog = dialog();
        assertEquals("Scanning...", message(dialog));
        // Back does not close the progress dialog; only dismiss does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        progress.dismiss();
        assertFalse(dialog.isShowing());

        // Switching to the splash screen hides the bottom player controls.
        activity.changeFragment(new SplashFragment(), false);
        idle(500);
        assertTrue(top() instanceof SplashFragment);
        assertNotNull(((ImageView) activity.findViewById(R.id.imgSplash)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomContainer).getVisibility());
    }

    @Test
    public void aCancelledConfirmationReportsNo() {
        launch();
        // Cancelling the dialog, rather than tapping a button, reports false through the same
        // listener.
        confirm().cancel();
        idle(100);
        assertEquals(Arrays.asList(false), answers);
    }
}
