/*
 * Backs a ListView of tracks. The source list is either a copy of a given list or the list of a
 * CustomQ, and a subset of it is shown, filtered by a substring of the lowercased title. The
 * adapter has two modes. In the normal mode a tap plays the track and highlights its row. In
 * change mode a tap ticks or unticks a row by its position, and a counter label shows how many are
 * ticked. Each row's dots button opens an action menu whose handlers change the player's queue,
 * moods, playlists, alarms, video link or cover images, and then re-read allTracks and refilter.
 * selectedIndex, selectedForChange and filteredTracks are shared state, and any change to
 * allTracks must be followed by filterTracks.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.AlarmTimeDialog;
import com.evnenex.dialogs.ImageSearchDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.dialogs.TrackInfoDialog;
import com.evnenex.dialogs.YoutubeVideoSelectionDialog;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.models.ImageData;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.network.AlbumImageSearchHandler;
import com.evnenex.network.ImageSearchHandler;
import com.evnenex.network.TrackImageSearchHandler;
import com.evnenex.utils.Constants;
import com.evnenex.utils.CustomApplication;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.CustomQ;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;
import com.pelnotra.models.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TracksListAdapter extends ArrayAdapter<Track> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The rows being shown. filterTracks rebuilds it, and every position the adapter hands out or
     * stores indexes into this list.
     */
    List<Track> filteredTracks = Collections.synchronizedList(new ArrayList<Track>());
    TextView txtTitle, txtCount, txtNoTracks;
    ListView listViewTracks;
    private Context context;
    /**
     * The unfiltered source. Nothing reads it directly for display; it only reaches the list
     * through filterTracks.
     */
    private ArrayList<Track> allTracks;
    /**
     * Null when the constructor was given a track list. Several methods branch on it: it picks how
     * allTracks is reloaded, which menu labels appear, and whether deleting a track only removes
     * it from a Mood or Playlist or also deletes it from the player's tracks.
     */
    private CustomQ tracksQ;
    private Boolean showChange = false;
    /**
     * Index into filteredTracks of the highlighted or playing row, or -1 for none.
     * getSelectedTrack reads it without a range check, so it must stay -1 or below
     * filteredTracks.size().
     */
    private int selectedIndex = -1;
    /**
     * Positions in filteredTracks that are ticked in change mode, kept in the order they were
     * clicked.
     */
    private ArrayList<Integer> selectedForChange = new ArrayList<>();
    /**
     * Read once here, so a later theme change only affects title colours in a newly built adapter.
     * createTrackView, by contrast, reads the theme on every inflate.
     */
    Boolean isKeyboardTheme = false;
    String currentFilter = "";

    public TracksListAdapter(Context context, ArrayList<Track> tracks, CustomQ tracksQ, TextView txtTitle, TextView txtCount, TextView txtNoTracks, ListView listViewTracks) {
        super(context, 0);
        this.context = context;
        // A given list is copied and tracksQ stays null even if one was passed. tracksQ is only
        // kept, and must be non-null, when tracks is null.
        if (tracks != null)
            this.allTracks = new ArrayList<>(tracks);
        else {
            this.tracksQ = tracksQ;
            this.allTracks = tracksQ.getTracksList();
        }
        this.txtTitle = txtTitle;
        this.txtCount = txtCount;
        this.txtNoTracks = txtNoTracks;
        this.listViewTracks = listViewTracks;

        // Cached so getView can colour titles without looking up the theme for each row.
        isKeyboardTheme = Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD);

        // Runs last because it calls notifyDataSetChanged, which uses txtNoTracks and
        // listViewTracks. With the empty filter every track is shown.
        filterTracks("");
    }

    /**
     * Only reloads the source; the shown rows stay stale until filterTracks is called. Without a
     * tracksQ it takes a copy of the player's full track list, not the list first passed in.
     */
    public void resetAllTracks() {
        if (this.tracksQ != null)
            this.allTracks = tracksQ.getTracksList();
        else
            this.allTracks = new ArrayList<>(MusicPlayer.getSharedInstance().getTracksHandler().getTracks());
    }

    @Override
    public int getCount() {
        return filteredTracks.size();
    }

    @Override
    public Track getItem(int position) {
        // Out-of-range positions give null, and setData skips binding a null track.
        return position >= 0 && position < filteredTracks.size() ? filteredTracks.get(position) : null;
    }

    /**
     * Both the BLACK and the KEYBOARD theme inflate the black row layout; any other theme gets the
     * red one. The cast means context must be an Activity.
     */
    private View createTrackView(ViewGroup parent) {
        View rootView;

        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK))
            rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_track_black, parent, false);
        else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_track_black, parent, false);
        else
            rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_track_red, parent, false);

        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view-holder reuse: the holder is built and attached as the tag only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = createTrackView(parent);
            TrackViewHolder trackViewHolder = new TrackViewHolder(convertView);
            convertView.setTag(trackViewHolder);
        }
        TrackViewHolder trackViewHolder = (TrackViewHolder) convertView.getTag();
        trackViewHolder.setData(getItem(position), position);
        // setData always resets the checkbox to unticked, so the real state is set here
        // afterwards. Change mode never shows the selected-row highlight.
        if (showChange) {
            if (isSelectedForChange(position))
                trackViewHolder.cbChange.setImageResource(R.drawable.checkbox_selected);
            else
                trackViewHolder.cbChange.setImageResource(R.drawable.checkbox_unselected);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (selectedIndex == position) {
                convertView.setBackgroundColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW));
            } else
                convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        if (isKeyboardTheme) {
            // Colours cycle by position. With a 4-entry array, position 5 gets index 1 and
            // position 8 gets index 0.
            int index = position % Constants.KEYBOARD_COLOR_OPTIONS.length;
            trackViewHolder.txtTitle.setTextColor(Constants.KEYBOARD_COLOR_OPTIONS[index]);
        }

        return convertView;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Synchronized so two refilters cannot interleave their rebuild of filteredTracks and
     * selectedIndex.
     */
    public synchronized void filterTracks(String filter) {
        currentFilter = filter;
        // selectedForChange is not remapped here. After a refilter it may point at different
        // tracks or past the end. selectedIndex follows its track, -1 once that is not shown.
        Track selectedTrack = getSelectedTrack();
        filteredTracks = new ArrayList<>();
        for (Track track : allTracks) {
            // The filter is used exactly as passed, against the lowercased title, so callers pass
            // it lowercase. The empty string matches every track.
            if (track.getTitle().toLowerCase().contains(filter))
                filteredTracks.add(track);
        }
        // Recovers the previously selected track's new position. For example, if it was at index 7
        // and is now the third match, selectedIndex becomes 2. indexOf(null) gives -1 when nothing
        // was selected.
        selectedIndex = filteredTracks.indexOf(selectedTrack);
        notifyDataSetChanged();
        // The listener receives the match count capped at 6: 10 matches send 6, and 3 matches send
        // 3.
        if(context instanceof BaseFragment.OnKeyboardStateChangeListener)
            ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardColorsChange(Math.min(filteredTracks.size(), 6));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh also switches between the "no tracks" text and the list, so callers get
        // that for free after any change.
        if (filteredTracks.size() == 0) {
            txtNoTracks.setVisibility(View.VISIBLE);
            listViewTracks.setVisibility(View.GONE);
        } else {
            txtNoTracks.setVisibility(View.GONE);
            listViewTracks.setVisibility(View.VISIBLE);
        }
    }

    private Boolean isSelectedForChange(int position) {
        for (Integer selected : selectedForChange) {
            // The comparison unboxes each stored Integer, so it compares values rather than object
            // identity.
            if (selected == position)
                return true;
        }
        return false;
    }

    public void toggleShowChange() {
        showChange = !showChange;
        // Every switch of mode drops the ticks, so old positions never carry over into the new
        // mode.
        selectedForChange.clear();
        notifyDataSetChanged();
        if (showChange) {
            txtTitle.setVisibility(View.GONE);
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.GONE);
        }
        // Runs in both directions, so the label is correct the next time change mode opens.
        txtCount.setText("0 Selected");
    }

    public Boolean getShowChange() {
        return showChange;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Track getSelectedTrack() {
        // Throws if selectedIndex has gone past the end of filteredTracks; it relies on every
        // writer keeping the range rule on selectedIndex.
        return selectedIndex != -1 ? filteredTracks.get(selectedIndex) : null;
    }

    /**
     * No range check here. Callers must pass -1 or a valid index into filteredTracks.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Matches by id, not by reference. If no shown track has that id, selectedIndex keeps its old
     * value, as it does for a null argument.
     */
    public void setSelectedTrack(Track trackToSelect) {
        for (Track track : filteredTracks) {
            if (trackToSelect != null && track.getId() == trackToSelect.getId()) {
                selectedIndex = filteredTracks.indexOf(track);
                break;
            }
        }
    }

    /**
     * Returns the live list, so any change the caller makes also changes which checkboxes show as
     * ticked.
     */
    public ArrayList<Integer> getSelectedForChange() {
        return selectedForChange;
    }

    public ArrayList<Track> getTracksSelectedForChange() {
        ArrayList<Track> result = new ArrayList<>();
        for (Integer index : selectedForChange) {
            // Skips stale positions left over from a refilter. With ticks [5, 2] and 4 shown rows,
            // only the track at position 2 is returned.
            if (index < filteredTracks.size())
                result.add(filteredTracks.get(index));
        }
        return result;
    }

    public int getTrackIndexStartingWith(String filterAlphabet) {
        int result = -1;
        for (Track track : filteredTracks) {
            // The prefix is compared as given, so it should be lowercase. The empty prefix matches
            // the first row, giving 0 for a non-empty list; no match gives -1.
            if (track.getTitle().toLowerCase().startsWith(filterAlphabet)) {
                result = filteredTracks.indexOf(track);
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the dots button carries a Track tag, set in setData, so clicks from other views are
        // ignored.
        if (v.getTag() != null && v.getTag() instanceof Track) {
            final Track track = (Track) v.getTag();
            // The switch below maps menu positions 0 to 8 onto actions, so this list's order must
            // match it. Positions 1 and 7 only change their label with the kind of tracksQ; they
            // still call the same handler.
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            if (tracksQ != null && tracksQ instanceof Mood)
                btnTitles.add("Move to Mood");
            else
                btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");
            btnTitles.add("Track Info");
            btnTitles.add("Add/edit Youtube link");
            btnTitles.add("Add/edit Album Cover");
            btnTitles.add("Delete Album Cover");
            if (tracksQ != null && (tracksQ instanceof Mood || tracksQ instanceof Playlist))
                btnTitles.add("Clear Track");
            else
                btnTitles.add("Delete Track");
            btnTitles.add("Add Reminder");
            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0:
                            addTracksToMyQ(track);
                            break;
                        case 1:
                            showMoodSelection(track);
                            break;
                        case 2:
                            showPlaylistsSelection(track);
                            break;
                        case 3:
                            new TrackInfoDialog(context, track).show();
                            break;
                        case 4:
                            openYoutube(track);
                            break;
                        case 5:
                            openImageSearch(track);
                            break;
                        case 6:
                            deleteAlbumArt(track);
                            break;
                        case 7:
                            deleteTrack(track);
                            break;
                        case 8:
                            setAlarm(track);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Wraps the one track in a list because the queue only takes a list.
     */
    private void addTracksToMyQ(Track track) {
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track);
        MusicPlayer.getSharedInstance().getMyQ().addTracks(tracks);
        Utilities.showToast(context, "Track added.");
    }

    /**
     * Nothing happens when no mood has the chosen title.
     */
    private void showMoodSelection(final Track track) {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                ArrayList<Track> tracks = new ArrayList<>();
                tracks.add(track);
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if (mood != null) {
                    // The mood titled "evnenex" (any case) does not accept whole tracks. Only a
                    // toast is shown. The mood this list shows takes nothing either.
                    if (mood.getTitle().toLowerCase().equals("evnenex"))
                        Utilities.showToast(context, "Choose a segment of song.");
                    else if (!(tracksQ instanceof Mood) || tracksQ.getId() != mood.getId()) {
                        // Adding before deleting means that when this list shows a Mood, the track
                        // ends up in the other mood and leaves this one, which is a move. For any
                        // other list it is a copy.
                        mood.addTracks(tracks);
                        if (tracksQ != null && tracksQ instanceof Mood) {
                            tracksQ.deleteTrack(track);
                            // After the delete the source is re-read from the mood and refiltered
                            // so the moved row disappears.
                            allTracks = tracksQ.getTracksList();
                            filterTracks(currentFilter);
                            notifyDataSetChanged();
                            Utilities.showToast(context, "Track moved.");
                        } else
                            Utilities.showToast(context, "Track added.");
                    }
                }
            }
        });
    }

    /**
     * The dialog is built from the playlist titles, and the indices it returns are resolved back
     * to playlists by the handler.
     */
    private void showPlaylistsSelection(final Track track) {
        ArrayList<String> playlistsTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        RadioOptsDialog radioOptsDialog = new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name", true, playlistsTitles, true);
        radioOptsDialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection closes the dialog without adding anything or showing a toast.
                if (selectedIndices.size() != 0) {
                    ArrayList<Track> tracks = new ArrayList<>();
                    tracks.add(track);
                    ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                    for (Playlist playlist : selectedPlaylists)
                        playlist.addTracks(tracks);
                    Utilities.showToast(context, "Track added.");
                }
            }

            @Override
            public void onCreateAndAdd(String text) {
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
                // The new playlist is looked up by title after creation. If that lookup gives
                // null, the track is not added and no toast is shown.
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
                if (playlist != null) {
                    ArrayList<Track> tracks = new ArrayList<>();
                    tracks.add(track);
                    playlist.addTracks(tracks);
                    Utilities.showToast(context, "Playlist created and Track added.");
                }
            }
        });
    }

    /**
     * The picker opens at the current time and returns the chosen time as a long, which is passed
     * straight to the alarms handler.
     */
    private void setAlarm(final Track track) {
        new AlarmTimeDialog(context, new Date(), new AlarmTimeDialog.OnReminderTimeSelectedListener() {
            @Override
            public void onReminderTimeSelected(long time) {
                MusicPlayer.getSharedInstance().getAlarmsHandler().setAlarm(track, time);
                Utilities.showToast(context, "Reminder added.");
            }
        }).show();
    }

    private void openYoutube(final Track track) {
        YoutubeVideo currentVideo = null;
        // A current video is only offered when the stored title is non-empty. It is rebuilt from
        // the track's stored fields with an empty id.
        if (track.getYoutubeTitle() != null && !track.getYoutubeTitle().isEmpty())
            currentVideo = new YoutubeVideo("", track.getYoutubeTitle(), track.getYoutubeThumbUrl(), track.getYoutubeVideoUrl());
        YoutubeVideoSelectionDialog dialog = new YoutubeVideoSelectionDialog(context,track.getTitle(),track.getArtist(),currentVideo,new YoutubeVideoSelectionDialog.OnYoutubeVideoSelectedListener() {
                    @Override
                    public void onYoutubeVideoSelected(YoutubeVideo selectedVideo) {
                        // The selected video's title, thumbnail and URL are copied onto the track
                        // and then persisted in one update.
                        track.setYoutubeTitle(selectedVideo.getTitle());
                        track.setYoutubeThumbUrl(selectedVideo.getThumbUrl());
                        track.setYoutubeVideoUrl(selectedVideo.getVideoUrl());
                        DatabaseHandler.getSharedInstance(context).updateYoutubeData(track);
                        Utilities.showToast(context, "Video linked to track.");
                    }
                }
        );
        dialog.showIn();
    }

    /**
     * The dialog shows the current full-size cover, falling back to the default drawables when
     * there is none.
     */
    private void openImageSearch(final Track track) {
        ImageSearchDialog imageSearchDialog = new ImageSearchDialog(context, track.getFullImgUrl(), track.getFullImgStoragePath(), R.drawable.album_default, R.drawable.album_icon_default, "Current Album Cover", "Select Album Cover");
        ImageSearchHandler imageSearchHandler;
        String searchTxt;
        // When the file path contains the album name, the search uses the track title with the
        // track search handler. Otherwise it searches by album name.
        if (track.getStoragePath().contains(track.getAlbum())) {
            imageSearchHandler = new TrackImageSearchHandler();
            searchTxt = track.getTitle();
        } else {
            imageSearchHandler = new AlbumImageSearchHandler();
            searchTxt = track.getAlbum();
        }

        imageSearchDialog.show(searchTxt, imageSearchHandler, new ImageSearchDialog.OnImageSearchCompletionListener() {
            @Override
            public void onImageSearchImageSelected(ImageData selectedImage) {
                startThumbImgDownload(selectedImage, track);
                Utilities.showToast(context, "Downloading Album Cover.");
            }
        });
    }

    private void startThumbImgDownload(final ImageData selectedImage, final Track track) {
        String parentDir = context.getFilesDir().getAbsolutePath() + "/tracks/";
        // Files go to filesDir/tracks/thumbs/<id>_<millis>.jpg. The timestamp gives each download
        // a new name, so the old file can still be deleted after the new one arrives.
        final String thumbImgStoragePath = parentDir + "thumbs/" + track.getId() + "_" + System.currentTimeMillis() + ".jpg";
        LocalImagesHandler.downloadImage(context, selectedImage.getThumbImgUrl(), thumbImgStoragePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap bitmap) {
                // The old thumbnail is deleted only after the new download succeeds, so a failure
                // leaves the previous cover in place.
                if (track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty())
                    LocalImagesHandler.deleteLocalImage(track.getThumbImgStoragePath());

                track.setThumbImgUrl(selectedImage.getThumbImgUrl());
                track.setThumbImgStoragePath(thumbImgStoragePath);
                DatabaseHandler.getSharedInstance(context).updateTrackThumbImgData(track);

                // The full-size download starts only after the thumbnail succeeded and is posted
                // to the main looper, so the two downloads run one after the other.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startFullImgDownload(selectedImage, track);
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                // Toasts are posted to the main looper so they run on the UI thread whichever
                // thread reports the failure.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download album cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * Same naming and ordering as the thumbnail step, but under fulls/. If this step fails, the
     * track keeps the new thumbnail together with its old full image.
     */
    private void startFullImgDownload(final ImageData selectedImage, final Track track) {
        String parentDir = context.getFilesDir().getAbsolutePath() + "/tracks/";
        final String fullImgStoragePath = parentDir + "fulls/" + track.getId() + "_" + System.currentTimeMillis() + ".jpg";
        LocalImagesHandler.downloadImage(context, selectedImage.getFullImgUrl(), fullImgStoragePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap bitmap) {
                // The previous full image is removed only once its replacement is saved.
                if (track.getFullImgStoragePath() != null && !track.getFullImgStoragePath().isEmpty())
                    LocalImagesHandler.deleteLocalImage(track.getFullImgStoragePath());
                track.setFullImgUrl(selectedImage.getFullImgUrl());
                track.setFullImgStoragePath(fullImgStoragePath);
                DatabaseHandler.getSharedInstance(context).updateTrackFullImgData(track);

                // The list is refreshed here so the row picks up the new thumbnail path on its
                // next bind.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Album Cover Download Complete.");
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download album cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * Only a non-empty thumbnail path counts as having a cover. A track with only a full image
     * path gets "No Album Cover Found" and keeps that image.
     */
    private void deleteAlbumArt(Track track) {
        if (track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty()) {
            LocalImagesHandler.deleteLocalImage(track.getThumbImgStoragePath());
            track.setThumbImgUrl("");
            track.setThumbImgStoragePath("");
            DatabaseHandler.getSharedInstance(context).updateTrackThumbImgData(track);

            // Paths and URLs are reset to empty strings rather than null, and each change is
            // persisted separately.
            if (track.getFullImgStoragePath() != null && !track.getFullImgStoragePath().isEmpty()) {
                LocalImagesHandler.deleteLocalImage(track.getFullImgStoragePath());
                track.setFullImgUrl("");
                track.setFullImgStoragePath("");
                DatabaseHandler.getSharedInstance(context).updateTrackFullImgData(track);
            }

            notifyDataSetChanged();
            Utilities.showToast(context, "Album cover deleted.");
        } else
            Utilities.showToast(context, "No Album Cover Found.");
    }

    private void deleteTrack(Track track) {
        // Mood and Playlist lists only clear the track from themselves. A plain CustomQ, or no
        // tracksQ, also deletes it from the player's tracks.
        boolean isClearTrack = tracksQ != null && (tracksQ instanceof Mood || tracksQ instanceof Playlist);
        // Captured before the delete so the reference check below still sees the track that was
        // playing.
        Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
        if (tracksQ != null) {
            tracksQ.deleteTrack(track);
            if (!isClearTrack)
                MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(track);
            allTracks = tracksQ.getTracksList();
            filterTracks(currentFilter);
        } else {
            MusicPlayer.getSharedInstance().getTracksHandler().deleteTrack(track);
            allTracks = new ArrayList<>(MusicPlayer.getSharedInstance().getTracksHandler().getTracks());
            filterTracks(currentFilter);
        }
        // Compared by reference, so only deleting the exact object that is playing restarts
        // playback.
        if (currentTrack == track)
            playTrackAfterDeletion();
        notifyDataSetChanged();
        if (isClearTrack)
            Utilities.showToast(context, "Track cleared.");
        else
            Utilities.showToast(context, "Track deleted.");
    }

    /**
     * If the list still has tracks, it plays the player's current track, or the first track of
     * allTracks when the player has none. If the list is empty, it falls back to the player's full
     * track list and plays its first track, if there is one.
     */
    public void playTrackAfterDeletion() {
        if (allTracks.size() > 0) {
            Track nextTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
            if (nextTrack == null)
                nextTrack = allTracks.get(0);
            MusicPlayer.getSharedInstance().playTrack(nextTrack);
        } else  {
            // The full list is set for play first so playback continues from it rather than from
            // the emptied queue.
            if (!MusicPlayer.getSharedInstance().areTracksSetForPlay())
                MusicPlayer.getSharedInstance().setTracksForPlay();

            if (MusicPlayer.getSharedInstance().getTracksHandler().getTracks().size() > 0)
                MusicPlayer.getSharedInstance().playTrack(MusicPlayer.getSharedInstance().getTracksHandler().getTracks().get(0));
        }
    }

    private void onItemClick(int position) {
        if (showChange) {
            // indexOf boxes the position and returns its slot in the list, so the remove call
            // removes by slot. Passing the position itself would remove whichever entry sits at
            // that slot.
            if (isSelectedForChange(position))
                selectedForChange.remove(selectedForChange.indexOf(position));
            else
                selectedForChange.add(position);

            txtCount.setText(selectedForChange.size() + " Selected");

            // Updates only this row instead of rebinding the whole list. A full refresh is used
            // only when no view comes back.
            View view = getViewByPosition(position, listViewTracks);
            if (view != null && view.getTag() != null) {
                TrackViewHolder trackViewHolder = (TrackViewHolder) view.getTag();
                if (isSelectedForChange(position))
                    trackViewHolder.cbChange.setImageResource(R.drawable.checkbox_selected);
                else
                    trackViewHolder.cbChange.setImageResource(R.drawable.checkbox_unselected);
                view.setBackgroundColor(Color.TRANSPARENT);
            } else
                notifyDataSetChanged();
        } else {
            // Normal mode plays the track, and the refresh then repaints the highlight for the new
            // selectedIndex.
            playTrackAtIndex(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position);
    }

    public void playTrackAtIndex(int index) {
        // Out-of-range indices are ignored without changing selectedIndex.
        if (index >= 0 && index < getCount()) {
            selectedIndex = index;
            if (tracksQ != null) {
                // The player's source is switched only when it is not already this queue, or the
                // full track list when there is no queue.
                if (!MusicPlayer.getSharedInstance().isTracksQSetForPlay(tracksQ))
                    MusicPlayer.getSharedInstance().setTracksQForPlay(tracksQ);
            } else {
                if (!MusicPlayer.getSharedInstance().areTracksSetForPlay())
                    MusicPlayer.getSharedInstance().setTracksForPlay();
            }

            Track track = getItem(index);
            if (track != null) {
                MusicPlayer.getSharedInstance().playTrack(track);
                // The keyboard listener is reset only when a track was actually found to play.
                if(context instanceof BaseFragment.OnKeyboardStateChangeListener)
                    ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardSearchReset();
            }
        }
    }

    /**
     * Returns the on-screen child for a visible position. For any other position it returns a
     * freshly built view that is not attached to the list.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // With first visible position 10 and 5 children, positions 10 to 14 are on screen, and
        // position 12 maps to child 2.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition)
            return listView.getAdapter().getView(pos, null, listView);
        else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Recolours only the selected row, without a full refresh; an out-of-range selectedIndex does
     * nothing.
     */
    public void adjustSelectedView(boolean highlight) {
        if (selectedIndex >= 0 && selectedIndex < getCount()) {
            View view = getViewByPosition(selectedIndex, listViewTracks);
            if (view != null) {
                if (highlight)
                    view.setBackgroundColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW));
                else
                    view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Caches one row's views and remembers the position it was last bound to. The album art task
     * uses that position to detect reuse.
     */
    private class TrackViewHolder {

        ImageView imgAlbumArt, btnListDots, cbChange;
        int position;
        TextView txtTitle, txtAlbum, txtDuration;
        RelativeLayout contentContainer;
        CustomApplication customApplication;

        TrackViewHolder(View view) {
            imgAlbumArt = view.findViewById(R.id.imgAlbumArt);
            btnListDots = view.findViewById(R.id.btnListDots);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtAlbum = view.findViewById(R.id.txtAlbum);
            txtDuration = view.findViewById(R.id.txtDuration);
            cbChange = view.findViewById(R.id.cbChange);
            contentContainer = view.findViewById(R.id.contentContainer);
            // The cast means context must be an Activity, the same rule as in createTrackView.
            customApplication = (CustomApplication) ((Activity) context).getApplication();
        }

        /**
         * A null track leaves the row's views as they were, including the previously stored
         * position.
         */
        void setData(final Track track, final int position) {
            if (track != null) {
                this.position = position;
                txtTitle.setText(track.getTitle());
                txtAlbum.setText(track.getAlbum());
                txtDuration.setText(com.pelnotra.utils.Utilities.secondsToHMSString(track.getDuration()));
                if (showChange) {
                    btnListDots.setVisibility(View.GONE);
                    txtDuration.setVisibility(View.GONE);
                    cbChange.setVisibility(View.VISIBLE);
                } else {
                    btnListDots.setVisibility(View.VISIBLE);
                    txtDuration.setVisibility(View.VISIBLE);
                    cbChange.setVisibility(View.GONE);
                }

                // Always reset to unticked here; getView sets the real state afterwards when
                // change mode is on.
                cbChange.setImageResource(R.drawable.checkbox_unselected);

                // The track is stored as the button's tag so the shared onClick can tell which
                // track the menu is for.
                btnListDots.setTag(track);
                btnListDots.setOnClickListener(TracksListAdapter.this);

                // The listener captures the position of this bind, so a tick toggles whichever row
                // was bound last.
                cbChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(position);
                    }
                });


                // The default icon is set first so a reused row never shows the previous track's
                // cover while loading.
                imgAlbumArt.setImageResource(R.drawable.album_icon_default);
                if (track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty())
                    LocalImagesHandler.loadLocalImage(context, track.getThumbImgStoragePath(), imgAlbumArt);
                else {
                    // With no stored thumbnail, the album art is fetched off the UI thread and
                    // applied in onPostExecute on the UI thread.
                    new AsyncTask<TrackViewHolder, Void, Bitmap>() {
                        private TrackViewHolder v;

                        @Override
                        protected Bitmap doInBackground(TrackViewHolder... params) {
                            v = params[0];
                            return MusicPlayer.getSharedInstance().getAlbumArtForTrack(track, true);
                        }

                        @Override
                        protected void onPostExecute(Bitmap albumArt) {
                            super.onPostExecute(albumArt);
                            // The holder may have been reused by the time the result arrives. If
                            // it was bound at 3 and then rebound at 15, v.position is 15, not 3,
                            // and the bitmap is dropped.
                            if (v.position == position)
                                v.imgAlbumArt.setImageBitmap(albumArt);
                        }
                    }.execute(this);
                }
            }
        }
    }
}
