/*
 * Exercises the bottom player controls through MainActivity: playback buttons, seek bar, shuffle
 * and repeat, and the collapsible panels. It also covers the Evnenex segment editor, both in the
 * controls and in Now Playing, the font and theme dialogs, and the Bluetooth switch. The static
 * drag helper turns track seconds into pixels on a seek bar, so segment and seek checks are
 * written in track time. The choose helper picks a row in an option dialog and confirms it; the
 * keyboard test uses it too. "Blue Hour", 36 s long, is the first track played.
 */
package com.evnenex.fragments;

import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Utilities;
import com.evnenex.widgets.CustomSeekBar;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Mood;
import com.pelnotra.models.SegmentedTrack;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player controls at the bottom of the screen, the Evnenex segment, font and theme
 * and the Bluetooth switch, used from MainActivity as a user would.
 */
public class PlayerControlFragmentTest extends AppTestSupport {

    /**
     * Looks in the bottom fragment's view, so it follows whichever controls fragment is there at
     * the time of the call.
     */
    private View pc(int id) {
        return bottom().getView().findViewById(id);
    }

    /**
     * A finger on the bar at one value, moved to another and lifted; range and values in seconds.
     */
    static void drag(View bar, long range, long from, long to) {
        // The thumb radius of 8 dp is left at each end, and the rest of the width maps 0..range.
        // With density 1 and a 316 px bar, width is 300, and 18 of 36 s lands at 8 + 150 = 158 px.
        float radius = 8 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * radius;
        long down = SystemClock.uptimeMillis();
        touch(bar, down, MotionEvent.ACTION_DOWN, radius + width * from / range, 0);
        // A single move to the target is enough; DOWN, MOVE and UP share one down time so they
        // form one gesture.
        touch(bar, down, MotionEvent.ACTION_MOVE, radius + width * to / range, 0);
        touch(bar, down, MotionEvent.ACTION_UP, radius + width * to / range, 0);
        // The idle lets the release take effect before the caller asserts.
        idle(100);
    }

    /**
     * In the open option dialog: tap the row, then Done.
     */
    static ListView choose(int index) {
        ListView list = (ListView) dialogView(R.id.listOpts);
        // getChildAt only returns laid-out rows, so the index must be a visible row; the same
        // index is passed as position and id.
        list.performItemClick(list.getChildAt(index), index, index);
        dialogClick(R.id.btnDone);
        return list;
    }

    private int repeatIcon() {
        // The id of the drawable resource the icon was made from, so each repeat state can be
        // compared with a drawable id.
        return shadowOf(((ImageView) pc(R.id.btnExpRepeat)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsDriveThePlayerAndFollowIt() {
        launch();
        click(pc(R.id.btnExpPlayPause));
        assertTrue(player().isPlaying());
        assertTrue(pc(R.id.btnExpPlayPause).isSelected());
        assertEquals("Blue Hour", text(pc(R.id.txtExpTitle)));
        assertEquals("00:36", text(pc(R.id.txtExpDuration)));
        click(pc(R.id.btnExpNext));
        assertEquals("Copper Sky", text(pc(R.id.txtExpTitle)));
        click(pc(R.id.btnExpPrevious));
        assertEquals("Blue Hour", player().getCurrentTrack().getTitle());
        assertEquals("Blue Hour", text(pc(R.id.txtExpTitle)));
        idle(2000);
        // Two seconds of idle advance the shown position by two seconds.
        assertEquals("00:02", text(pc(R.id.txtExpCurPos)));

        // Seeks from 2 s to 18 s on the 36 s bar.
        drag(pc(R.id.sbExpCurPos), 36, 2, 18);
        assertEquals("00:18", text(pc(R.id.txtExpCurPos)));
        idle(1500);
        assertEquals("00:19", text(pc(R.id.txtExpCurPos)));
        // After 1.5 s more the clock shows 00:19, and the bar's own value follows the playback
        // position.
        assertEquals(19L, ((CustomSeekBar) pc(R.id.sbExpCurPos)).getSelectedMaxValue());

        click(pc(R.id.btnExpShuffle));
        assertTrue(player().isShuffleOn());
        assertTrue(pc(R.id.btnExpShuffle).isSelected());
        click(pc(R.id.btnExpShuffle));
        assertFalse(player().isShuffleOn());

        assertEquals(R.drawable.pl_exp_rep_off_one_sel_red, repeatIcon());
        // Each click steps repeat 0 → 1 → 2 → 0, and the icon changes with every step.
        click(pc(R.id.btnExpRepeat));
        assertEquals(1, player().getRepeat());
        assertEquals(R.drawable.pl_exp_rep_one_all_sel_red, repeatIcon());
        click(pc(R.id.btnExpRepeat));
        assertEquals(2, player().getRepeat());
        assertEquals(R.drawable.pl_exp_rep_all_off_sel_red, repeatIcon());
        click(pc(R.id.btnExpRepeat));
        assertEquals(0, player().getRepeat());

        // Collapsing swaps the expanded panel for the minimum one, which shows the same title and
        // play state.
        click(pc(R.id.btnToggleExpMin));
        assertEquals(View.GONE, pc(R.id.expandedContainer).getVisibility());
        assertEquals(View.VISIBLE, pc(R.id.minimumContainer).getVisibility());
        assertEquals("Blue Hour", text(pc(R.id.txtMinTitle)));
        click(pc(R.id.btnMinPlayPause));
        assertFalse(player().isPlaying());
        assertFalse(pc(R.id.btnMinPlayPause).isSelected());
        click(pc(R.id.btnToggleMinExp));
        assertEquals(View.VISIBLE, pc(R.id.expandedContainer).getVisibility());
        assertEquals(View.GONE, pc(R.id.minimumContainer).getVisibility());

        click(pc(R.id.btmDropdown));
        assertEquals(View.GONE, pc(R.id.btmContainer).getVisibility());
        click(pc(R.id.btmDropdown));
        assertEquals(View.VISIBLE, pc(R.id.btmContainer).getVisibility());
    }

    @Test
    public void aSegmentChosenInThePlayerControlsIsSavedToEvnenex() {
        launch();
        click(pc(R.id.btnExpPlayPause));
        // Opening the editor pauses playback and swaps the top buttons for the segment bar, whose
        // limits start at the whole track, 00:00–00:36.
        click(pc(R.id.btnBtmEvnenex));
        assertFalse(player().isPlaying());
        assertEquals(View.GONE, pc(R.id.topBtnsContainer).getVisibility());
        assertEquals(View.VISIBLE, pc(R.id.sbExpEvnenex).getVisibility());
        assertEquals("00:00", text(pc(R.id.txtExpJMMin)));
        assertEquals("00:36", text(pc(R.id.txtExpJMMax)));

        // The first drag moves the lower thumb from 0 to 10 s, the second moves the upper thumb
        // from 36 to 14 s, giving the segment 10–14.
        drag(pc(R.id.sbExpEvnenex), 36, 0, 10);
        drag(pc(R.id.sbExpEvnenex), 36, 36, 14);
        assertEquals("00:10", text(pc(R.id.txtExpJMMin)));
        assertEquals("00:14", text(pc(R.id.txtExpJMMax)));
        click(pc(R.id.btnEvnenexTick));
        assertEquals("Segment added to Evnenex", toast());
        assertEquals(View.VISIBLE, pc(R.id.topBtnsContainer).getVisibility());
        assertEquals(View.GONE, pc(R.id.btnEvnenexTick).getVisibility());

        Mood evnenex = player().getMoodsHandler().getEvnenex();
        SegmentedTrack segment = (SegmentedTrack) evnenex.getTracksList().get(0);
        assertEquals("Blue Hour", segment.getTitle());
        assertEquals(10, segment.getStartTime());
        assertEquals(14, segment.getEndTime());
        // Each stored segment row is {track id, start, end}.
        assertArrayEquals(new long[]{segment.getId(), 10, 14}, DatabaseHandler.getSharedInstance(activity).getSegments().get(0));

        // The cross leaves the editor without saving.
        click(pc(R.id.btnBtmEvnenex));
        click(pc(R.id.btnEvnenexCross));
        assertEquals(View.VISIBLE, pc(R.id.topBtnsContainer).getVisibility());
        assertEquals(1, evnenex.getTracksList().size());
    }

    @Test
    public void aSegmentChosenInNowPlayingIsSavedAndPlaysAsItsRange() {
        // The user finished the Now Playing tour on an earlier run, so no overlay takes the swipe.
        Utilities.saveValueForKey(context, "true", Constants.KEYS.NOW_PLAYING_HELP_VIEW_SHOWN);
        launch();
        click(pc(R.id.btnExpPlayPause));
        // Tapping the top buttons opens Now Playing.
        click(pc(R.id.topBtnsContainer));
        View nowPlaying = top().getView();
        assertTrue(top() instanceof NowPlayingFragment);
        click(nowPlaying.findViewById(R.id.btnEvnenex));
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.evnenexContainer).getVisibility());
        drag(nowPlaying.findViewById(R.id.sbEvnenex), 36, 0, 20);
        // Lower thumb to 20 s, upper to 23 s: a segment 3 s long.
        drag(nowPlaying.findViewById(R.id.sbEvnenex), 36, 36, 23);
        assertEquals("00:23", text(nowPlaying.findViewById(R.id.txtJMMax)));
        click(nowPlaying.findViewById(R.id.btnEvnenexTick));
        assertEquals("Segment added to Evnenex", toast());
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.controlsContainer).getVisibility());

        // Swipe the mood panel up from the position label near the bottom and tap Evnenex: the
        // segment plays, 3 s long, and then stops.
        View label = nowPlaying.findViewById(R.id.txtCurPos);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Events go to the decor view at window coordinates: the press starts 5 px above the
        // label's bottom edge and lifts 150 px above its top, a swipe up.
        touch(window, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + label.getHeight() - 5);
        touch(window, down, MotionEvent.ACTION_UP, at[0] + 10, at[1] - 150);
        idle(500);
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.moodContainer).getVisibility());
        tap(nowPlaying.findViewById(R.id.btnMoodEvnenex));
        assertTrue(player().isPlaying());
        SegmentedTrack segment = (SegmentedTrack) player().getCurrentTrack();
        assertEquals(20, segment.getStartTime());
        // The shown duration is the segment's 23 − 20 = 3 s, not the track's 36 s.
        assertEquals("00:03", text(nowPlaying.findViewById(R.id.txtDuration)));
        idle(2000);
        assertEquals("00:02", text(nowPlaying.findViewById(R.id.txtCurPos)));
        idle(1500);
        // At 3.5 s in, past the segment's 3 s, playback has stopped.
        assertFalse(player().isPlaying());
    }

    @Test
    public void fontAndThemeChoicesAreSavedAndReThemeTheViews() {
        launch();
        click(pc(R.id.btnBtmFont));
        // Row 3 of six fonts; saving re-applies the typeface to the controls.
        ListView fonts = choose(3);
        assertEquals(6, fonts.getAdapter().getCount());
        assertEquals("Font saved.", toast());
        assertEquals(Constants.FONTS_OPTIONS.ROBOTO_CONDENSED, Utilities.getValueForKey(activity, Constants.SETTINGS.KEYS.FONT_NAME));
        assertSame(Utilities.getTypeface(activity, Constants.FONTS_OPTIONS.ROBOTO_CONDENSED),
                ((TextView) pc(R.id.txtExpTitle)).getTypeface());

        click(pc(R.id.btnBtmTheme));
        // Row 1 is Black; row 0 is Dark Red and row 2 is Keyboard.
        ListView themes = choose(1);
        assertEquals("Dark Red", themes.getAdapter().getItem(0));
        assertEquals("Keyboard", themes.getAdapter().getItem(2));
        assertEquals("Theme saved.", toast());
        assertEquals(Constants.THEME_OPTIONS.BLACK, Utilities.getValueForKey(activity, Constants.SETTINGS.KEYS.THEME));
        // The panel colour, the repeat icon and the activity background all switch to the black
        // set.
        assertEquals(activity.getColor(R.color.screen_panel_black), ((ColorDrawable) bottom().getView().getBackground()).getColor());
        assertEquals(R.drawable.pl_exp_rep_off_one_sel_black, repeatIcon());
        assertEquals(R.drawable.main_bg_black,
                shadowOf(activity.findViewById(R.id.activityContainer).getBackground()).getCreatedFromResId());

        click(pc(R.id.btnBtmTheme));
        choose(0);
        assertEquals(activity.getColor(R.color.screen_panel_red), ((ColorDrawable) bottom().getView().getBackground()).getColor());
    }

    @Test
    public void bluetoothSwitchTurnsTheAdapterOnAndOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Disabled before launch, so the switch starts unchecked; each click then toggles the
        // adapter itself.
        shadowOf(adapter).setEnabled(false);
        launch();
        assertFalse(((android.widget.Switch) pc(R.id.swBluetooth)).isChecked());
        click(pc(R.id.swBluetooth));
        assertTrue(adapter.isEnabled());
        click(pc(R.id.swBluetooth));
        assertFalse(adapter.isEnabled());
    }
}
