/*
 * Turns the shared album list into a filterable grid or list of album tiles, with a multi-select
 * change mode and an action menu for each album. The constructor loads the albums, can drop the
 * unknown album, and calls filterAlbums to fill filteredAlbums. getCount, getItem and getView read
 * only that list, so every position used in selection, view tags and openAlbum is a filteredAlbums
 * index. Tapping a row toggles its selection or opens the album. Tapping a tile's right container
 * shows the menu, whose cover download fetches a thumbnail and then a full image. The context is
 * cast to Activity for inflating and to FragmentChangeHandler for opening albums.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.activites.MainActivity;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.AlarmTimeDialog;
import com.evnenex.dialogs.FieldEntryDialog;
import com.evnenex.dialogs.ImageSearchDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.TracksFragment;
import com.evnenex.models.ImageData;
import com.evnenex.network.AlbumImageSearchHandler;
import com.evnenex.network.ImageSearchHandler;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Album;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;

import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter is its own listener for right-container clicks and for row clicks. super receives
 * resource 0 because getView inflates every layout itself, and getCount and getItem are
 * overridden, so ArrayAdapter's own item storage is never filled.
 */
public class AlbumsGridListAdapter extends ArrayAdapter<Album> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Holds the list returned by the albums handler, so the removal in filterUnknownAlbum acts on
     * that returned list object.
     */
    private ArrayList<Album> allAlbums;
    /**
     * Holds the albums currently shown. It is rebuilt by filterAlbums, and every adapter position
     * indexes into it.
     */
    private ArrayList<Album> filteredAlbums = new ArrayList<>();
    private Boolean showChange = false;
    /**
     * Holds positions in filteredAlbums, not in allAlbums. It is emptied every time change mode is
     * toggled.
     */
    private ArrayList<Integer> selectedForChange = new ArrayList<>();
    private TextView txtTitle, txtCount;
    private Boolean showGrid = true;
    /**
     * When true, getView inflates a new view even when it is handed a recycled one. A recycled
     * view may carry the other layout after a switch between grid and list.
     */
    private Boolean forceReloadViews = false;
    /**
     * setData only tells 3 apart from every other value. Any other count gets the compact tile.
     */
    private int gridColCount = 3;

    /**
     * Read once in the constructor, so a theme change made later does not alter the row colouring
     * in getView.
     */
    Boolean isKeyboardTheme = false;

    public AlbumsGridListAdapter(Context context, TextView txtTitle, TextView txtCount) {
        super(context, 0);
        this.context = context;
        this.allAlbums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbums();
        this.txtTitle = txtTitle;
        this.txtCount = txtCount;
        // Runs before filterAlbums("") so that a hidden unknown album never reaches
        // filteredAlbums.
        filterUnknownAlbum();

        this.showGrid = Settings.getInstance().getShowAlbumsAsGrid();

        this.isKeyboardTheme = Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD);

        // An empty filter is contained in every title, so every album is shown. The call also
        // notifies the view and reports the keyboard colour count.
        filterAlbums("");
    }

    /**
     * Removes only the first album whose title equals the unknown-album constant, and only when
     * the hide setting is on. The return right after remove ends the for-each loop, so the loop
     * never steps on after the list has changed.
     */
    private void filterUnknownAlbum() {
        Boolean isUnknownFilterOn = Settings.getInstance().getHideUnknownAlbum();
        if (!isUnknownFilterOn) { return; }

        for (Album album : allAlbums) {
            if (album.getTitle().equals(Constants.UNKNOWN_ALBUM)) {
                allAlbums.remove(album);
                return;
            }
        }
    }

    /**
     * Only swaps the list reference. It reruns neither filterUnknownAlbum nor filterAlbums, so the
     * caller rebuilds filteredAlbums itself, as deleteAlbum does.
     */
    public void resetAllAlbums() {
        this.allAlbums = MusicPlayer.getSharedInstance().getAlbumsHandler().getAlbums();
    }

    /**
     * Keeps the last filter text so that deleteAlbum can rebuild the visible list with the same
     * filter.
     */
    String currentFilter = "";

    @Override
    public int getCount() {
        return filteredAlbums.size();
    }

    @Override
    public Album getItem(int position) {
        return filteredAlbums.get(position);
    }

    /**
     * The BLACK and KEYBOARD themes share the black grid tile, and every other theme gets the red
     * one. The context must be an Activity for the cast to work.
     */
    private View createGridView(ViewGroup parent) {
        View rootView;
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_black, parent, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_black, parent, false);
        } else {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_red, parent, false);
        }
        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view is reused unless forceReloadViews is set. A newly inflated view gets a
        // fresh holder stored as its untagged tag.
        if (v == null || forceReloadViews) {
            if (showGrid) {
                v = createGridView(parent);
            } else {
                v = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_album_artist, parent, false);
            }

            AlbumViewHolder holder = new AlbumViewHolder(v);
            v.setTag(holder);
        }

        Album album = getItem(position);
        AlbumViewHolder holder = (AlbumViewHolder)v.getTag();
        // The holder is rebound on every call because a recycled view still shows the album and
        // selection state of its previous row.
        holder.setData(album, position);
        holder.setSelected(isSelectedForChange(position));

        if (isKeyboardTheme && !showGrid) {
            // Cycles the keyboard colours by row. With a colour array of length 4, position 9
            // gives index 1, so the rows repeat the colours in order.
            int ind = position % Constants.KEYBOARD_COLOR_OPTIONS.length;
            holder.txtTitle.setTextColor(Constants.KEYBOARD_COLOR_OPTIONS[ind]);
        }
        return v;
    }

    public String getCurrentFilter() {
        return this.currentFilter;
    }

    /**
     * Titles are lowercased before the contains test, but the filter is used as passed. Callers
     * must therefore pass lowercase text to match regardless of case.
     */
    public void filterAlbums(String filter) {
        this.currentFilter = filter;
        filteredAlbums.clear();
        for (Album album : allAlbums) {
            if (album.getTitle().toLowerCase().contains(filter)) {
                filteredAlbums.add(album);
            }
        }
        notifyDataSetChanged();

        // Reports at most 6. Ten matches report 6, and two matches report 2.
        if (context instanceof BaseFragment.OnKeyboardStateChangeListener) {
            ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardColorsChange(Math.min(this.filteredAlbums.size(), 6));
        }
    }

    private Boolean isSelectedForChange(int position) {
        for (Integer v : selectedForChange) {
            // v is an Integer and position an int, so v is unboxed and the values are compared,
            // not the object identities.
            if (v == position) { return true; }
        }
        return false;
    }

    /**
     * Entering or leaving change mode both clear the selection. The header swaps the title label
     * for the count label and back, and the count text restarts at zero.
     */
    public void toggleShowChange() {
        showChange = !showChange;
        selectedForChange.clear();
        notifyDataSetChanged();

        if (showChange) {
            txtTitle.setVisibility(View.GONE);
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.GONE);
        }
        txtCount.setText("0 Selected");
    }

    public ArrayList<Integer> getSelectedForChange() {
        // The handler calls index the whole list, so the filtered positions are mapped into it.
        ArrayList<Integer> indices = new ArrayList<>();
        for (Integer i : selectedForChange) {
            // Example: allAlbums is [A, B, C, D] and the filter shows [B, D]. Selected position 1
            // is D, which maps to index 3.
            indices.add(allAlbums.indexOf(filteredAlbums.get(i)));
        }
        return indices;
    }

    public Boolean getShowChange() {
        return showChange;
    }

    public Boolean isShowingGrid() {
        return showGrid;
    }
    /**
     * Saves the choice and asks MainActivity to adjust its bottom container. It neither sets
     * forceReloadViews nor notifies, so rows already built keep their layout until the adapter
     * redraws.
     */
    public void showGrid(Boolean showGrid) {
        this.showGrid = showGrid;
        Settings.getInstance().setShowAlbumsAsGrid(this.showGrid);

        if (context instanceof MainActivity) {
            ((MainActivity)context).adjustBtmContainer(false);
        }
    }

    public void setForceReloadViews(Boolean forceReloadViews) {
        this.forceReloadViews = forceReloadViews;
    }

    public void setGridColCount(int gridColCount) {
        this.gridColCount = gridColCount;
    }

    /**
     * Returns a filteredAlbums index, or -1 when no title starts with the prefix. For [abbey,
     * blue, bad] and "b" the first match is blue, at index 1.
     */
    public int getAlbumIndexStartingWith(String filterAlphabet) {
        for (Album album : filteredAlbums) {
            if (album.getTitle().toLowerCase().startsWith(filterAlphabet)) {
                return filteredAlbums.indexOf(album);
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        // This listener is attached only to each row's right container in setData. In change mode
        // that container reads its position from the keyed tag set there.
        if (showChange) {
            int position = (Integer) v.getTag(R.id.position);
            if (isSelectedForChange(position)) {
                // indexOf returns an int, so remove(int) drops the entry at that index rather than
                // looking for an Integer equal to the position.
                selectedForChange.remove(selectedForChange.indexOf(position));
            } else {
                selectedForChange.add(position);
            }
            txtCount.setText(selectedForChange.size() + " Selected");
            notifyDataSetChanged();

        } else if (v.getTag() != null && v.getTag() instanceof Album) {
            // The untagged Album on the right container is set by setData alongside the keyed
            // position tag.
            final Album album = (Album) v.getTag();
            final ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");
            btnTitles.add("Rename Album");
            btnTitles.add("Add/Edit Album Cover");
            btnTitles.add("Delete Album Cover");
            btnTitles.add("Delete Album");

            // The order of these titles must match the case numbers 0 to 7 in the switch below, or
            // a tap runs another action.
            btnTitles.add("Add Reminder");
            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    switch (index) {
                        case 0: {
                            addAlbumToMyQ(album);
                            break;
                        }
                        case 1: {
                            showMoodSelection(album);
                            break;
                        }
                        case 2: {
                            showPlaylistSelection(album);
                            break;
                        }
                        case 3: {
                            renameAlbum(album);
                            break;
                        }
                        case 4: {
                            addEditAlbumArt(album);
                            break;
                        }
                        case 5: {
                            deleteAlbumArt(album);
                            break;
                        }
                        case 6: {
                            deleteAlbum(album);
                            break;
                        }
                        case 7: {
                            setAlarm(album);
                            break;
                        }
                    }
                }
            });
        }
    }

    private void addAlbumToMyQ(Album album) {
        // Adds every track of the album to the shared My Q queue in one call.
        MusicPlayer.getSharedInstance().getMyQ().addTracks(album.getAllTracks());
        Utilities.showToast(context, "Album added.");
    }

    private void showMoodSelection(final Album album) {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // A title the moods handler cannot match returns null, and then nothing is added
                // and no toast is shown.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if (mood != null) {
                    // The mood titled evnenex, in any letter case, never takes a whole album.
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                    } else {
                        mood.addTracks(album.getAllTracks());
                        Utilities.showToast(context, "Album added.");
                    }
                }
            }
        });
    }

    /**
     * The dialog lists the existing playlist titles. Its selected indices are handed back to the
     * playlists handler to get the matching playlists.
     */
    private void showPlaylistSelection(final Album album) {
        ArrayList<String> options = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        new RadioOptsDialog(context, "Create a Playlist", "Or select a Playlist", "Playlist name",
                true, options, true).showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection adds nothing and shows no toast.
                if (selectedIndices.size() != 0) {
                    ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(selectedIndices);
                    for (Playlist playlist : selectedPlaylists) {
                        playlist.addTracks(album.getAllTracks());
                    }
                    Utilities.showToast(context, "Album added.");
                }
            }

            @Override
            public void onCreateAndAdd(String text) {
                // The new playlist is looked up again by its title. If the lookup returns null, no
                // tracks are added and no toast is shown.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);
                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);
                if (playlist != null) {
                    playlist.addTracks(album.getAllTracks());
                    Utilities.showToast(context, "Playlist created and Album added.");
                }
            }
        });
    }

    private void renameAlbum(final Album album) {
        new FieldEntryDialog(context, "Rename Album", "New name", new FieldEntryDialog.OnFieldEntryListener() {
            @Override
            public void onFieldEntry(String newTitle) {
                // The title changes through the albums handler, and notifyDataSetChanged redraws
                // the rows. filteredAlbums is not rebuilt, so the album stays listed under the
                // current filter.
                MusicPlayer.getSharedInstance().getAlbumsHandler().changeAlbumTitle(album, newTitle);
                notifyDataSetChanged();
                Utilities.showToast(context, "Album renamed.");
            }
        }).show();
    }

    private void addEditAlbumArt(final Album album) {
        // The dialog shows the current full cover, with the default drawables as fallbacks. The
        // search text is the album title.
        ImageSearchDialog dialog = new ImageSearchDialog(context, album.getFullImgUrl(),
                album.getFullImgStoragePath(), R.drawable.album_default,
                R.drawable.album_icon_default, "Current Album Cover", "Select Album Cover");
        ImageSearchHandler handler = new AlbumImageSearchHandler();
        String searchTxt = album.getTitle();
        dialog.show(searchTxt, handler, new ImageSearchDialog.OnImageSearchCompletionListener() {
            @Override
            public void onImageSearchImageSelected(final ImageData selectedImage) {
                startThumbImgDownload(selectedImage, album);
                Utilities.showToast(context, "Downloading Album Cover.");
            }
        });
    }

    private void startThumbImgDownload(final ImageData selectedImage, final Album album) {
        // Builds filesDir/albums/thumbs/<id>_<millis>.jpg. The timestamp gives each download a new
        // file, so the old thumbnail can be deleted after success without touching the new one.
        String parentDir = context.getFilesDir().getAbsolutePath() + "/albums/";
        final String thumbImgStoragePath = parentDir + "thumbs/" +
                album.getId() + "_" + System.currentTimeMillis() + ".jpg";

        LocalImagesHandler.downloadImage(context, selectedImage.getThumbImgUrl(), thumbImgStoragePath,
                new LocalImagesHandler.OnLocalImageHandleListener() {
                    @Override
                    public void onImageDownloadComplete(Bitmap bitmap) {
                        // The old thumbnail is deleted only after the new one has downloaded, then
                        // the album and its database row point at the new file. On failure the
                        // album keeps its old cover.
                        if (album.getThumbImgStoragePath() != null && !album.getThumbImgStoragePath().isEmpty()) {
                            LocalImagesHandler.deleteLocalImage(album.getThumbImgStoragePath());
                        }
                        album.setThumbImgUrl(selectedImage.getThumbImgUrl());
                        album.setThumbImgStoragePath(thumbImgStoragePath);
                        DatabaseHandler.getSharedInstance(context).updateCustomQThumbImgData(album);

                        // The full-image download starts only after the thumbnail succeeds and is
                        // posted to the main looper. If the thumbnail fails, the full image is
                        // never fetched.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startFullImgDownload(selectedImage, album);
                            }
                        });

                    }

                    @Override
                    public void onLocalImageDownloadFailed() {
                        // The toast is posted to the main looper because this code does not assume
                        // the callback arrives on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(context, "Can't download album cover. " +
                                        "Kindly try later.");
                            }
                        });
                    }
                });
    }

    private void startFullImgDownload(final ImageData selectedImage, final Album album) {
        String parentDir = context.getFilesDir().getAbsolutePath() + "/albums/";
        // Builds the same path scheme as the thumbnail, under albums/fulls/ instead of
        // albums/thumbs/.
        final String fullImgStoragePath = parentDir + "fulls/" +
                album.getId() + "_" + System.currentTimeMillis() + ".jpg";

        LocalImagesHandler.downloadImage(context, selectedImage.getFullImgUrl(), fullImgStoragePath,
                new LocalImagesHandler.OnLocalImageHandleListener() {
                    @Override
                    public void onImageDownloadComplete(Bitmap bitmap) {
                        // The old full image is replaced only after the new one exists. The album
                        // and its database row are then updated together.
                        if (album.getFullImgStoragePath() != null && !album.getFullImgStoragePath().isEmpty()) {
                            LocalImagesHandler.deleteLocalImage(album.getFullImgStoragePath());
                        }
                        album.setFullImgUrl(selectedImage.getFullImgUrl());
                        album.setFullImgStoragePath(fullImgStoragePath);
                        DatabaseHandler.getSharedInstance(context).updateCustomQFullImgData(album);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(context, "Album Cover Download Complete.");
                                // The rows redraw only once the full image is stored, so grid
                                // tiles, which read the full path, pick up the new cover.
                                notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onLocalImageDownloadFailed() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Utilities.showToast(context, "Can't download album cover. " +
                                        "Kindly try later.");
                            }
                        });
                    }
                });
    }

    private void deleteAlbumArt(Album album) {
        // The full image is checked only inside this branch. An album with a full image but no
        // thumbnail reports that no cover was found and keeps its full image.
        if (album.getThumbImgStoragePath() != null && !album.getThumbImgStoragePath().isEmpty()) {
            LocalImagesHandler.deleteLocalImage(album.getThumbImgStoragePath());
            album.setThumbImgUrl("");
            album.setThumbImgStoragePath("");
            DatabaseHandler.getSharedInstance(context).updateCustomQThumbImgData(album);

            if (album.getFullImgStoragePath() != null && !album.getFullImgStoragePath().isEmpty()) {
                LocalImagesHandler.deleteLocalImage(album.getFullImgStoragePath());
                album.setFullImgUrl("");
                album.setFullImgStoragePath("");
                DatabaseHandler.getSharedInstance(context).updateCustomQFullImgData(album);
            }

            notifyDataSetChanged();
            Utilities.showToast(context, "Album cover deleted.");

        } else {
            Utilities.showToast(context, "No album cover found.");
        }
    }

    private void setAlarm(final Album album) {
        // The time picker opens at the current moment. The chosen time is passed to the alarms
        // handler as a long.
        new AlarmTimeDialog(context, new Date(), new AlarmTimeDialog.OnReminderTimeSelectedListener() {
            @Override
            public void onReminderTimeSelected(long time) {
                MusicPlayer.getSharedInstance().getAlarmsHandler().setAlarm(album, time);
                Utilities.showToast(context, "Reminder added.");
            }
        }).show();
    }

    private void deleteAlbum(Album album) {
        // After the delete, the list is reloaded from the handler and refiltered with
        // currentFilter, so filteredAlbums matches the handler again.
        MusicPlayer.getSharedInstance().getAlbumsHandler().deleteAlbum(album);
        resetAllAlbums();
        filterAlbums(currentFilter);
        notifyDataSetChanged();
        Utilities.showToast(context, "Album deleted.");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In change mode a row tap toggles the selection just as a container tap does. A row with
        // a holder tag is updated in place instead of redrawing every row.
        if (showChange) {
            if (isSelectedForChange(position)) { //Already selected
                selectedForChange.remove(selectedForChange.indexOf(position));
            } else {
                selectedForChange.add(position); //Newly selected
            }

            txtCount.setText(selectedForChange.size() + " Selected");
            if (view.getTag() instanceof  AlbumViewHolder){
                AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
                holder.setSelected(isSelectedForChange(position));
            } else {
                notifyDataSetChanged();
            }

        } else {
            // Outside change mode a row tap opens the album at that filteredAlbums position.
            openAlbum(position);
        }
    }

    public void openAlbum(int position) {
        // Resets the keyboard search before switching fragments when the context supports it. The
        // context must implement FragmentChangeHandler, or the cast throws ClassCastException.
        if (context instanceof BaseFragment.OnKeyboardStateChangeListener) {
            ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardSearchReset();
        }

        TracksFragment tracksFragment = new TracksFragment();
        // The album itself becomes the TracksFragment track queue, taken from filteredAlbums
        // rather than allAlbums.
        tracksFragment.tracksQ = getItem(position);
        ((BaseFragment.FragmentChangeHandler)context).changeFragment(tracksFragment, false);
    }

    /**
     * Caches the row's views. position records the row currently bound, so a late background image
     * load can tell whether the holder was reused.
     */
    private class AlbumViewHolder {
        ImageView imgAlbumArt, cbChange, btnListDots;
        TextView txtTitle;
        RelativeLayout rightContainer;
        int position;


        AlbumViewHolder(View v) {
            imgAlbumArt = v.findViewById(R.id.imgAlbumArt);
            btnListDots = v.findViewById(R.id.btnListDots);
            txtTitle = v.findViewById(R.id.txtTitle);
            cbChange = v.findViewById(R.id.cbChange);
            rightContainer = v.findViewById(R.id.rightContainer);
        }

        void setSelected(Boolean isSelected) {
            // In grid mode the checkbox drawable follows the theme, with BLACK and KEYBOARD
            // sharing the black images. List mode uses one neutral pair.
            if (showGrid) {
                String theme = Settings.getInstance().getTheme();

                if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
                    if (isSelected) {
                        cbChange.setImageResource(R.drawable.checkbox_selected_black);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_black);
                    }
                } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
                    if (isSelected) {
                        cbChange.setImageResource(R.drawable.checkbox_selected_black);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_black);
                    }
                } else {
                    if (isSelected) {
                        cbChange.setImageResource(R.drawable.checkbox_selected_red);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_red);
                    }
                }
            } else {

                if (isSelected) {
                    cbChange.setImageResource(R.drawable.checkbox_selected);
                } else {
                    cbChange.setImageResource(R.drawable.checkbox_unselected);
                }
            }
        }

        void setData(final Album album, final int position) {
            this.position = position;
            txtTitle.setText(album.getTitle());
            // In change mode the checkbox replaces the dots button, and both sit in the right
            // container.
            if (showChange) {
                btnListDots.setVisibility(View.GONE);
                cbChange.setVisibility(View.VISIBLE);
            } else {
                btnListDots.setVisibility(View.VISIBLE);
                cbChange.setVisibility(View.GONE);
            }

            // Two tags carry different data. The untagged Album feeds the action menu, and the
            // position under R.id.position feeds change-mode toggling.
            rightContainer.setTag(album);
            rightContainer.setTag(R.id.position, position);
            rightContainer.setOnClickListener(AlbumsGridListAdapter.this);

            if (showGrid) {
                // A three-column grid gets a 35dp container, 10dp padding and a visible 14sp
                // title. Any other count gets 25dp, 8dp and a hidden 9sp title. In list mode the
                // sizes are left as the layout sets them.
                if (gridColCount == 3) {
                    int sizePx = (int) Utilities.convertDpToPixel(35, context);
                    rightContainer.getLayoutParams().height = sizePx;
                    rightContainer.getLayoutParams().width = sizePx;

                    sizePx = (int) Utilities.convertDpToPixel(10, context);
                    btnListDots.setPadding(0, sizePx, 0, sizePx);

                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    txtTitle.setVisibility(View.VISIBLE);
                } else {
                    int sizePx = (int) Utilities.convertDpToPixel(25, context);
                    rightContainer.getLayoutParams().height = sizePx;
                    rightContainer.getLayoutParams().width = sizePx;

                    sizePx = (int) Utilities.convertDpToPixel(8, context);
                    btnListDots.setPadding(0, sizePx, 0, sizePx);

                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    txtTitle.setVisibility(View.GONE);
                }
            }

            // Resets to the default icon so a recycled view does not show the previous album's art
            // while the new image loads.
            imgAlbumArt.setImageResource(R.drawable.album_icon_default);

            // Without a stored cover image, fall back to the embedded album art loaded in the background
            if ((showGrid && (album.getFullImgStoragePath() == null || album.getFullImgStoragePath().isEmpty()))
                    || (album.getThumbImgStoragePath() == null || album.getThumbImgStoragePath().isEmpty())) {
                // In grid mode, a full path with an empty thumbnail path still takes this branch
                // through the second clause. In list mode only the thumbnail path decides.
                new AsyncTask<AlbumViewHolder, Void, Bitmap>() {
                    AlbumViewHolder v;
                    @Override
                    protected Bitmap doInBackground(AlbumViewHolder... params) {
                        // The holder is captured here so onPostExecute can compare its current
                        // position with the position this load was started for.
                        v = params[0];
                        return MusicPlayer.getSharedInstance().getAlbumArtForAlbum(album);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);
                        // Skip if the holder was recycled for another row meanwhile
                        if (v.position == position) {
                            v.imgAlbumArt.setImageBitmap(bitmap);
                        }
                    }
                }.execute(this);
            } else {
                // A grid tile loads the stored full image, and a list row loads the stored
                // thumbnail.
                if (showGrid) {
                    LocalImagesHandler.loadLocalImage(context, album.getFullImgStoragePath(), imgAlbumArt);
                } else {
                    LocalImagesHandler.loadLocalImage(context, album.getThumbImgStoragePath(), imgAlbumArt);
                }
            }
        }
    }
}
