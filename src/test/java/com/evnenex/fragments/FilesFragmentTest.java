/*
 * Browses the file screen opened by the player's folder button and checks folder navigation, the
 * row menu's actions on folders and files, playing a file and going back. The row helpers come
 * from PlaylistsFragmentTest. openMusicFolder walks down from the top listing until the test's
 * music folder is shown, before any of its rows is used.
 */
package com.evnenex.fragments;

import android.app.Dialog;
import android.widget.ListView;

import com.evnenex.AppTestSupport;
import com.evnenex.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.evnenex.fragments.PlaylistsFragmentTest.clickRow;
import static com.evnenex.fragments.PlaylistsFragmentTest.rowWith;
import static com.evnenex.fragments.PlaylistsFragmentTest.rowWithMenu;
import static com.evnenex.fragments.PlaylistsFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Files, from the player's folder button.
 */
public class FilesFragmentTest extends AppTestSupport {

    /**
     * The rows of the music folder and of its mixed folder, each listing led by the .. row that
     * goes up a level.
     */
    private static final List<String> MUSIC = Arrays.asList("..", "mixed", "drift");
    private static final List<String> MIXED = Arrays.asList("..", "Blue Hour", "Copper Sky", "Engine Room", "field_recording", "Quick Step");

    @Test
    public void folderTreeOfTheMediaStoreIsBrowsedAndItsFilesUsed() {
        launch();
        click(R.id.btnBtmFolder);
        assertTrue(top() instanceof FilesFragment);
        ListView list = activity.findViewById(R.id.listFiles);
        openMusicFolder(list);
        assertEquals(MUSIC, rows(list, R.id.txtFile));
        // The .. row shows no size. The two folders show their item counts.
        assertEquals(Arrays.asList("", "5 items", "4 items"), rows(list, R.id.txtSize));

        clickRow(list, R.id.txtFile, "mixed");
        assertEquals(MIXED, rows(list, R.id.txtFile));
        // back() leaves a folder just as clicking the .. row does.
        back();
        assertEquals(MUSIC, rows(list, R.id.txtFile));
        clickRow(list, R.id.txtFile, "mixed");
        clickRow(list, R.id.txtFile, "..");
        assertEquals(MUSIC, rows(list, R.id.txtFile));

        // A folder row's menu adds the folder's tracks. The 4 items of drift give My Q its 4
        // tracks, Night Ferry among them.
        rowWithMenu(list, R.id.txtFile, "drift", "Add to My Q");
        assertEquals(4, player().getMyQ().getAllTracks().size());
        assertTrue(player().getMyQ().getAllTracks().contains(track("Night Ferry")));

        clickRow(list, R.id.txtFile, "mixed");
        rowWithMenu(list, R.id.txtFile, "Blue Hour", "Add to Mood");
        dialogClick(R.id.btnMoodRelax);
        assertEquals(Arrays.asList("Blue Hour"), titles(player().getMoodsHandler().getMoodWithTitle("relax").getAllTracks()));
        rowWithMenu(list, R.id.txtFile, "Engine Room", "Add to Playlist");
        dialogType(R.id.etCreateField, "Loud");
        dialogClick(R.id.btnCreate);
        assertEquals(Arrays.asList("Engine Room"), titles(player().getPlaylistsHandler().getPlaylistWithTitle("Loud").getAllTracks()));

        rowWithMenu(list, R.id.txtFile, "Copper Sky", "Track Info");
        Dialog info = dialog();
        assertTrue(info.isShowing());
        assertEquals("Copper Sky", text(info.findViewById(R.id.txtTitle)));
        assertEquals("Mira Vell", text(info.findViewById(R.id.txtArtist)));
        info.findViewById(R.id.btnCross).performClick();

        // Clicking a file row plays that file and opens Now Playing.
        clickRow(list, R.id.txtFile, "field_recording");
        assertTrue(top() instanceof NowPlayingFragment);
        assertEquals("field_recording", player().getCurrentTrack().getTitle());
        assertTrue(player().isPlaying());
        // Back returns to the folder the file was played from.
        back();
        assertTrue(top() instanceof FilesFragment);
        // listFiles is looked up again instead of reusing list, since the fragment has come back
        // from Now Playing.
        assertEquals(MIXED, rows((ListView) activity.findViewById(R.id.listFiles), R.id.txtFile));
    }

    /**
     * A file with the title of another folder's file plays itself.
     */
    @Test
    public void aFileSharingAnotherFilesTitlePlaysItself() throws Exception {
        // A second folder beside mixed gets a copy of Blue Hour's file and a tags.txt line with
        // the same title, so two tracks share the title Blue Hour.
        File other = new File(musicFolder, "other");
        assertTrue(other.mkdir());
        File copy = new File(other, "blue_hour.wav");
        Files.copy(new File(musicFolder, "mixed/blue_hour.wav").toPath(), copy.toPath());
        Files.write(new File(other, "tags.txt").toPath(), "blue_hour.wav|Blue Hour|Other Band|Other Album|Rock|2001\n".getBytes());
        launch();
        click(R.id.btnBtmFolder);
        ListView list = activity.findViewById(R.id.listFiles);
        openMusicFolder(list);
        clickRow(list, R.id.txtFile, "other");
        clickRow(list, R.id.txtFile, "Blue Hour");
        // The check is by storage path, since both tracks have the same title.
        assertEquals(copy.getAbsolutePath(), player().getCurrentTrack().getStoragePath());
    }

    /**
     * Down the folders of the music's path, one folder each, to the music folder.
     */
    private static void openMusicFolder(ListView list) {
        // Each step opens the last row of the listing until a listing contains mixed. The limit of
        // 20 caps how deep the walk can go.
        for (int i = 0; i < 20 && !rows(list, R.id.txtFile).contains("mixed"); i++) {
            List<String> rows = rows(list, R.id.txtFile);
            clickRow(list, R.id.txtFile, rows.get(rows.size() - 1));
        }
    }

    @Test
    public void aFolderOffersNoTrackInfoAndBackAtTheTopLeaves() {
        launch();
        click(R.id.btnBtmFolder);
        ListView list = activity.findViewById(R.id.listFiles);
        // The first row of the top listing is a folder. Its menu offers Add to Playlist but not
        // Track Info.
        click(rowWith(list, R.id.txtFile, rows(list, R.id.txtFile).get(0)).findViewById(R.id.btnListDots));
        assertNotNull(dialogView("Add to Playlist"));
        assertNull(dialogView("Track Info"));
        dialogClick(R.id.btnCross);
        // At the top folder, back leaves the screen for Home.
        back();
        assertTrue(top() instanceof HomeFragment);
    }
}
