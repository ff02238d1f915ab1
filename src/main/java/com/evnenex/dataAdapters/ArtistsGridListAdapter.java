/*
 * Feeds the artists screen's list or grid with artists from the shared music player, narrowed by a
 * substring filter, and runs the per-artist actions. getView inflates a layout that depends on the
 * theme, keeps an ArtistViewHolder in the view's tag and binds it; the holder sends taps on each
 * row's right-hand container back to onClick. Every position the adapter uses indexes
 * filteredArtists. In change mode, taps toggle those positions in selectedForChange and update the
 * count label; otherwise a tap opens an options dialog whose choices call into player handlers,
 * dialogs and the database. A cover download fetches the thumbnail first and then the full image,
 * posting its UI work to the main looper.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.evnenex.network.ArtistImageSearchHandler;
import com.evnenex.network.ImageSearchHandler;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.models.Artist;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows come from filteredArtists, not from ArrayAdapter's own storage: getCount and getItem are
 * overridden, so the list handed to super stays empty.
 */
public class ArtistsGridListAdapter extends ArrayAdapter<com.pelnotra.models.Artist>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rebuilt by filterArtists. Row positions in getView, in the selection and in openArtist all
     * index this list.
     */
    private ArrayList<Artist> filteredArtists = new ArrayList<>();
    /**
     * True while multi-select change mode is on. toggleShowChange flips it and clears the
     * selection each time.
     */
    private Boolean showChange = false;
    /**
     * Holds positions in filteredArtists. A value is added only when it is not already present, so
     * no position appears twice.
     */
    private ArrayList<Integer> selectedForChange = new ArrayList<>();
    private Boolean showGrid = false;
    /**
     * When true, getView inflates a new view even when a recycled one is offered, so views built
     * for a different layout are not reused.
     */
    private Boolean forceReloadViews = false;
    /**
     * setData special-cases only the value 3; any other count gets the smaller sizes.
     */
    private int gridColCount = 3;
    /**
     * Read once in the constructor. Per-row colour cycling in list mode happens only when this is
     * true.
     */
    Boolean isKeyboardTheme = false;
    /**
     * The last string passed to filterArtists; deleteArtist applies it again so the search
     * survives a deletion.
     */
    String currentFilter = "";
    /**
     * Cast to Activity to inflate layouts and checked against listener interfaces, so an Activity
     * context is expected.
     */
    private Context context;

    /**
     * toggleShowChange swaps this title header with txtCount.
     */
    private TextView txtTitle;
    private TextView txtCount;

    /**
     * The list reference returned by the artists handler; filterUnknownArtist removes entries from
     * this same list.
     */
    private ArrayList<Artist> allArtists;

    /**
     * The order matters: allArtists must be loaded before filterUnknownArtist and filterArtists
     * read it. An empty filter keeps every artist, because contains("") is always true.
     */
    public ArtistsGridListAdapter(Context context, TextView txtTitle, TextView txtCount) {
        super(context, 0 );
        this.context = context;
        allArtists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtists();

        this.txtTitle = txtTitle;
        this.txtCount = txtCount;

        showGrid = Settings.getInstance().getShowArtistsAsGrid();
        isKeyboardTheme = Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.KEYBOARD);

        filterUnknownArtist(); //remove unknown - given by settings
        filterArtists(""); //to setup filteredArtists initially
    }

    /**
     * Removes at most one artist titled UNKNOWN_ARTIST. The break right after remove stops the
     * for-each before it advances over the changed ArrayList, which would otherwise throw
     * ConcurrentModificationException.
     */
    private void filterUnknownArtist(){
        //remove unknown artist
        if(Settings.getInstance().getHideUnknownArtist()){
            for (Artist artist : allArtists){
                if(artist.getTitle().equals(Constants.UNKNOWN_ARTIST)){
                    allArtists.remove(artist);
                    break;
                }
            }
        }
    }

    /**
     * Only swaps the source list. It neither rebuilds filteredArtists nor applies the hide-unknown
     * setting, so deleteArtist calls filterArtists right after it.
     */
    public void resetAllArtists(){
        allArtists = MusicPlayer.getSharedInstance().getArtistsHandler().getArtists();
    }

    /**
     * Sized by the filtered list, so a filter with no matches shows no rows.
     */
    @Override
    public int getCount() {
        return filteredArtists.size();
    }

    @Override
    public Artist getItem(int position) {
        return filteredArtists.get(position);
    }

    /**
     * BLACK and KEYBOARD share the black grid layout; every other theme gets the red one.
     */
    private View createGridView(ViewGroup parent) {

        View view;
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_black, parent, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_black, parent, false);
        } else {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_item_album_artist_red, parent, false);
        }

        return view;
    }

    /**
     * Row views are recycled through convertView, and each one carries its holder in its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null || forceReloadViews){
            if(showGrid){
                convertView = createGridView(parent);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_album_artist, parent, false);
            }
            // One holder per inflated view, stored as the tag so later binds reuse its looked-up
            // children.
            ArtistViewHolder artistViewHolder = new ArtistViewHolder(convertView);
            convertView.setTag(artistViewHolder);
        }

        Artist artist = getItem(position);
        ArtistViewHolder artistViewHolder = (ArtistViewHolder) convertView.getTag();
        artistViewHolder.setData(artist, position);
        // The checkbox state is recomputed on every bind, because a recycled view still shows the
        // state of the row it last held.
        artistViewHolder.setSelected(isSelectedForChange(position));

        //update item color in keyboard theme
        if(isKeyboardTheme && !showGrid){
            // The position cycles through the colour array. With a 4-entry array, position 9 gets
            // index 1, the same colour as position 1.
            int colorIndex = position % Constants.KEYBOARD_COLOR_OPTIONS.length;
            artistViewHolder.txtTitle.setTextColor(Constants.KEYBOARD_COLOR_OPTIONS[colorIndex]);
        }
        return convertView;
    }

    public String getCurrentFilter(){
        return currentFilter;
    }

    /**
     * Compares the lowercased title with filterStr exactly as given, so callers pass lowercase
     * text. For example, "ab" matches "Abba", but "Ab" matches nothing.
     */
    public void filterArtists(String filterStr){ // filter to display only those which are searched
        currentFilter = filterStr;
        filteredArtists.clear();
        for(Artist artist: allArtists){
            if(artist.getTitle().toLowerCase().contains(filterStr)){
                filteredArtists.add(artist);
            }
        }
        // Refreshes the rows, then reports the match count capped at 6 to the keyboard listener:
        // 10 matches report 6, and 2 matches report 2.
        notifyDataSetChanged();
        //for keyboard
        if(context instanceof BaseFragment.OnKeyboardStateChangeListener){
            ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardColorsChange( Math.min(filteredArtists.size(), 6));
        }
    }

    /**
     * Linear scan of the selection. Comparing the Integer with an int unboxes it, so values are
     * compared, not references.
     */
    private Boolean isSelectedForChange(int position){
        for(Integer i: selectedForChange){
            if(i == position){
                return true;
            }
        }

        return false;
    }

    /**
     * Entering and leaving change mode both clear the selection. The header shows the count label
     * in change mode and the title otherwise, and the count text resets to match the empty
     * selection.
     */
    public void toggleShowChange(){
        showChange = !showChange;
        selectedForChange.clear();

        notifyDataSetChanged();

        if(showChange){
            txtTitle.setVisibility(View.GONE);
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.GONE);
        }

        txtCount.setText("0 Selected");
    }

    public ArrayList<Integer> getSelectedForChange(){
        // The handler calls index the whole list, so the filtered positions are mapped into it.
        ArrayList<Integer> indices = new ArrayList<>();
        for(Integer i: selectedForChange){
            // Maps a filtered position to the same artist's index in the full list. With all = [A,
            // B, C, D] and filtered = [B, D], selected position 1 is D, which maps to 3. indexOf
            // finds the first equal artist.
            indices.add(allArtists.indexOf(filteredArtists.get(i)));
        }
        return indices;
    }

    public Boolean getShowChange(){
        return showChange;
    }

    public Boolean isShowingGrid(){
        return showGrid;
    }

    /**
     * Stores the choice in Settings but does not refresh or reload views itself; callers handle
     * that, for example through setForceReloadViews.
     */
    public void showGrid(Boolean doShow){
        showGrid = doShow;
        Settings.getInstance().setShowArtistsAsGrid(doShow);

        if(context instanceof MainActivity)
            ((MainActivity)context).adjustBtmContainer(false);
    }

    public void setForceReloadViews(Boolean doForce){
        forceReloadViews = doForce;
    }

    public void setGridColCount(int count){
        gridColCount = count;
    }

    /**
     * Returns the index in filteredArtists of the first title that starts with the lowercase
     * prefix, or -1 when none does.
     */
    public int getArtistIndexStartingWith(String filterAlphabet) {

        for (Artist artist : filteredArtists){
            if(artist.getTitle().toLowerCase().startsWith(filterAlphabet))
                return filteredArtists.indexOf(artist);
        }

        return -1;
    }

    /**
     * Receives clicks from each row's rightContainer, which setData tags with both the artist and
     * its position.
     */
    @Override
    public void onClick(View v) {
        if(showChange){
            // The keyed tag set in setData; it holds the row's position in filteredArtists.
            int position = (int) v.getTag(R.id.position);
            if(isSelectedForChange(position)){
                // indexOf turns the position value into its list index, so remove(int) deletes
                // that entry. Passing the position straight to remove would delete by index
                // instead.
                selectedForChange.remove(selectedForChange.indexOf(position));
            } else {
                selectedForChange.add(position);
            }
            txtCount.setText(selectedForChange.size() + " Selected");

            notifyDataSetChanged();
        } else {
            // The default tag is expected to hold the Artist; without one there is nothing to act
            // on.
            if(v.getTag()==null || !(v.getTag() instanceof Artist)){
                return;
            }

            final Artist artist = (Artist)v.getTag();

            // The order of these titles fixes the switch indices below, so reordering one means
            // reordering the other.
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Add to Playlist");
            btnTitles.add("Rename Artist");
            btnTitles.add("Add/Edit Artist Cover");
            btnTitles.add("Delete Artist Cover");
            btnTitles.add("Delete Artist");
            btnTitles.add("Add Reminder");

            ActionOptsDialog actionOptsDialog = new ActionOptsDialog(context, btnTitles);
            actionOptsDialog.showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String buttonText) {
                    switch (index) {
                        case 0:
                            addArtistToMyQ(artist);
                            break;
                        case 1:
                            showMoodSelection(artist);
                            break;
                        case 2:
                            showPlaylistSelection(artist);
                            break;
                        case 3:
                            renameArtist(artist);
                            break;
                        case 4:
                            addEditArtistArt(artist);
                            break;
                        case 5:
                            deleteArtistArt(artist);
                            break;
                        case 6:
                            deleteArtist(artist);
                            break;
                        case 7:
                            setAlarm(artist);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Appends all of the artist's tracks to the queue.
     */
    private void addArtistToMyQ(Artist artist){
        MusicPlayer.getSharedInstance().getMyQ().addTracks(artist.getAllTracks());
        Utilities.showToast(context, "Artist added.");
    }

    private void showMoodSelection(final Artist artist){
        MoodSelectionDialog moodSelectionDialog = new MoodSelectionDialog(context);
        moodSelectionDialog.showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String moodTitle) {
                // Looks the mood up by the selected title. When the lookup returns null, nothing
                // is added and no toast is shown.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(moodTitle);
                if(mood!=null) {
                    //evnenex check
                    String moodTitleLow = mood.getTitle().toLowerCase();
                    // A mood titled "evnenex", in any letter case, refuses whole-artist tracks and
                    // asks for a song segment instead.
                    if (moodTitleLow.equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                        return;
                    }

                    mood.addTracks(artist.getAllTracks());
                    Utilities.showToast(context, "Artist added.");
                }
            }
        });
    }

    /**
     * The dialog offers either creating a new playlist or choosing existing ones, and each path
     * has its own callback.
     */
    private void showPlaylistSelection(final Artist artist){
        ArrayList<String> playlistTitles = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsTitles();
        RadioOptsDialog radioOptsDialog = new RadioOptsDialog(context,
                "Create a Playlist",
                "Or select a Playlist",
                "Playlist name",
                true,
                playlistTitles,
                true);

        radioOptsDialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> indices) {
                // Nothing was chosen, so nothing is added and no toast is shown.
                if(indices.size()==0)
                    return;

                // The indices are positions in the title list the dialog was given, resolved back
                // to playlists by the handler.
                ArrayList<Playlist> selectedPlaylists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistsWithIndices(indices);

                for(Playlist playlist: selectedPlaylists){
                    playlist.addTracks(artist.getAllTracks());
                }
                Utilities.showToast(context, "Artist added.");
            }

            @Override
            public void onCreateAndAdd(String text) {
                // Creates the playlist, then looks it up by the same title; tracks are added only
                // if that lookup finds it.
                MusicPlayer.getSharedInstance().getPlaylistsHandler().addPlaylist(text);

                Playlist playlist = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylistWithTitle(text);

                if(playlist!=null){
                    playlist.addTracks(artist.getAllTracks());
                    Utilities.showToast(context, "Playlist created and Artist added.");
                }

            }
        });
    }

    /**
     * Renames through the artists handler, then rebinds the rows to show the new title.
     */
    private void renameArtist(final Artist artist){
        FieldEntryDialog fieldEntryDialog = new FieldEntryDialog(context, "Rename Artist", "New name", new FieldEntryDialog.OnFieldEntryListener() {
            @Override
            public void onFieldEntry(String entry) {
                MusicPlayer.getSharedInstance().getArtistsHandler().changeArtistTitle(artist, entry);
                notifyDataSetChanged();
                Utilities.showToast(context, "Artist renamed.");
            }
        });fieldEntryDialog.show();
    }

    /**
     * The dialog shows the current full cover and searches images by the artist's title. Picking
     * one starts the two-stage download, thumbnail first.
     */
    private void addEditArtistArt(final Artist artist){
        ImageSearchDialog imageSearchDialog = new ImageSearchDialog(context, artist.getFullImgUrl(), artist.getFullImgStoragePath(),
                R.drawable.artist_default, R.drawable.artist_icon_default, "Current Artist Cover", "Select Artist Cover");
        ImageSearchHandler imageSearchHandler = new ArtistImageSearchHandler();
        String searchText = artist.getTitle();
        imageSearchDialog.show(searchText, imageSearchHandler, new ImageSearchDialog.OnImageSearchCompletionListener() {
            @Override
            public void onImageSearchImageSelected(final ImageData imageData) {
                //get thumb first
                startThumbImgDownload(imageData, artist);
                Utilities.showToast(context, "Downloading Artist Cover.");
            }
        });
    }

    /**
     * Downloads to files/artists/thumbs/<id>_<millis>.jpg. The timestamp gives each download a new
     * name, so deleting the previous path after success never deletes the file just written.
     */
    private void startThumbImgDownload(final ImageData imageData, final Artist artist){
        String basePath = context.getFilesDir().getAbsolutePath()+ "/artists/";
        final String localImagePath = basePath + "thumbs/" + artist.getId()+"_"+  System.currentTimeMillis() + ".jpg";

        LocalImagesHandler.downloadImage(context, imageData.getThumbImgUrl(), localImagePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap imgBitmap) {
                //delete current
                if(artist.getThumbImgStoragePath() != null && !artist.getThumbImgStoragePath().isEmpty()) {
                    LocalImagesHandler.deleteLocalImage(artist.getThumbImgStoragePath());
                }

                artist.setThumbImgUrl(imageData.getThumbImgUrl());
                artist.setThumbImgStoragePath(localImagePath);

                // Saves the thumbnail fields before the full-image stage starts.
                DatabaseHandler.getSharedInstance(context).updateCustomQThumbImgData(artist);

                // Posts the full-image download to the main looper instead of starting it inside
                // this callback.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startFullImgDownload(imageData, artist);
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                // Toasts need a looper thread, so the message is posted to the main looper
                // whichever thread delivers this callback.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download artist cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * Same pattern as the thumbnail stage, under fulls/. It runs only after the thumbnail stage
     * has succeeded.
     */
    private void startFullImgDownload(final ImageData imageData, final Artist artist){
        String basePath = context.getFilesDir().getAbsolutePath()+ "/artists/";
        final String localImagePath = basePath + "fulls/" + artist.getId()+"_"+  System.currentTimeMillis() + ".jpg";

        LocalImagesHandler.downloadImage(context, imageData.getFullImgUrl(), localImagePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap imgBitmap) {
                //delete current
                if(artist.getFullImgStoragePath() != null && !artist.getFullImgStoragePath().isEmpty()) {
                    LocalImagesHandler.deleteLocalImage(artist.getFullImgStoragePath());
                }

                artist.setFullImgUrl(imageData.getFullImgUrl());
                artist.setFullImgStoragePath(localImagePath);

                DatabaseHandler.getSharedInstance(context).updateCustomQFullImgData(artist);


                // The refresh runs on the main thread so grid rows reload with the new full image.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Artist Cover Download Complete.");
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onLocalImageDownloadFailed() {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showToast(context, "Can't download artist cover. Kindly try later.");
                    }
                });
            }
        });
    }

    /**
     * The thumbnail path decides whether a cover exists; the full image is cleared only inside
     * that branch.
     */
    private void deleteArtistArt(Artist artist){
        if(artist.getThumbImgStoragePath() != null && !artist.getThumbImgStoragePath().isEmpty()) {
            LocalImagesHandler.deleteLocalImage(artist.getThumbImgStoragePath());

            // Writes empty strings; setData treats both null and empty paths as having no image.
            artist.setThumbImgUrl("");
            artist.setThumbImgStoragePath("");
            DatabaseHandler.getSharedInstance(context).updateCustomQThumbImgData(artist);

            if(artist.getFullImgStoragePath() != null && !artist.getFullImgStoragePath().isEmpty()) {
                LocalImagesHandler.deleteLocalImage(artist.getFullImgStoragePath());

                artist.setFullImgUrl("");
                artist.setFullImgStoragePath("");
                DatabaseHandler.getSharedInstance(context).updateCustomQFullImgData(artist);
            }

            notifyDataSetChanged();
            Utilities.showToast(context, "Artist cover deleted.");
        } else {
            Utilities.showToast(context, "No artist cover found.");
        }
    }

    /**
     * The time picker starts at the current moment, and the chosen time goes to the alarms handler
     * with the artist.
     */
    private void setAlarm(final Artist artist){
        AlarmTimeDialog alarmTimeDialog = new AlarmTimeDialog(context, new Date(), new AlarmTimeDialog.OnReminderTimeSelectedListener() {
            @Override
            public void onReminderTimeSelected(long reminderTime) {
                //save reminder
                MusicPlayer.getSharedInstance().getAlarmsHandler().setAlarm(artist, reminderTime);
                Utilities.showToast(context, "Reminder added.");
            }
        });alarmTimeDialog.show();
    }

    /**
     * Deletes through the handler, reloads the source list, then filters again with currentFilter
     * so the visible rows keep the current search.
     */
    private void deleteArtist(Artist artist){
        MusicPlayer.getSharedInstance().getArtistsHandler().deleteArtist(artist);
        resetAllArtists();
        filterArtists(currentFilter);
        notifyDataSetChanged();
        Utilities.showToast(context, "Artist deleted.");
    }

    /**
     * Handles taps on the whole row; taps on the right container go to onClick instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(showChange){
            if(isSelectedForChange(position)){
                selectedForChange.remove(selectedForChange.indexOf(position));
            } else {
                selectedForChange.add(position);
            }
            txtCount.setText(selectedForChange.size() + " Selected");

            // Updates just the tapped row's checkbox through its holder, with no full rebind; it
            // falls back to notifyDataSetChanged when the tag is not a holder.
            if(view.getTag() instanceof ArtistViewHolder){
                ((ArtistViewHolder)view.getTag()).setSelected(isSelectedForChange(position));
            } else {
                notifyDataSetChanged();
            }
        } else {
            openArtist(position);
        }
    }

    /**
     * Resets the keyboard search before leaving the list. The context is cast to
     * FragmentChangeHandler unchecked, so it must implement that interface.
     */
    public void openArtist(int position){
        //reset keyboard if going inside artist
        //event to keyboard
        if(context instanceof BaseFragment.OnKeyboardStateChangeListener){
            ((BaseFragment.OnKeyboardStateChangeListener)context).onKeyboardSearchReset();
        }

        TracksFragment artistTracksFragment = new TracksFragment();
        // The new fragment receives the artist at this filtered position as its track source.
        artistTracksFragment.tracksQ = getItem(position);

        ((BaseFragment.FragmentChangeHandler)context).changeFragment(artistTracksFragment, false);
    }

    /**
     * Caches one row's child views. It reads the adapter's showGrid, showChange and gridColCount
     * on every bind.
     */
    private class ArtistViewHolder {
        ImageView imgAlbumArt;
        ImageView btnListDots;
        TextView txtTitle;
        ImageView cbChange;
        RelativeLayout rightContainer;

        ArtistViewHolder(View convertView){
            imgAlbumArt = convertView.findViewById(R.id.imgAlbumArt);
            btnListDots = convertView.findViewById(R.id.btnListDots);
            txtTitle = convertView.findViewById(R.id.txtTitle);
            cbChange = convertView.findViewById(R.id.cbChange);
            rightContainer = convertView.findViewById(R.id.rightContainer);
        }

        /**
         * Grid rows use checkbox drawables that depend on the theme (BLACK and KEYBOARD share the
         * black ones); list rows use plain drawables.
         */
        void setSelected(Boolean isSelected){
            if(showGrid){
                String theme = Settings.getInstance().getTheme();
                if(theme.equals(Constants.THEME_OPTIONS.BLACK)){
                    if(isSelected){
                        cbChange.setImageResource(R.drawable.checkbox_selected_black);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_black);
                    }
                } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)){
                    if(isSelected){
                        cbChange.setImageResource(R.drawable.checkbox_selected_black);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_black);
                    }
                } else {
                    if(isSelected){
                        cbChange.setImageResource(R.drawable.checkbox_selected_red);
                    } else {
                        cbChange.setImageResource(R.drawable.checkbox_unselected_red);
                    }
                }
            } else {
                if(isSelected){
                    cbChange.setImageResource(R.drawable.checkbox_selected);
                } else {
                    cbChange.setImageResource(R.drawable.checkbox_unselected);
                }
            }
        }

        void setData(Artist artist, int position){
            txtTitle.setText(artist.getTitle());
            // Resets the image to the default first, so a recycled view does not keep the previous
            // artist's cover when this artist has none.
            imgAlbumArt.setImageResource(R.drawable.artist_icon_default);

            // Change mode swaps the options dots for the checkbox.
            if(showChange){
                btnListDots.setVisibility(View.GONE);
                cbChange.setVisibility(View.VISIBLE);
            } else {
                btnListDots.setVisibility(View.VISIBLE);
                cbChange.setVisibility(View.GONE);
            }

            // Two tags on one view: the default tag holds the artist and the keyed tag holds the
            // position, and onClick reads both.
            rightContainer.setTag(artist);
            rightContainer.setTag(R.id.position, position);
            rightContainer.setOnClickListener(ArtistsGridListAdapter.this);

            if(showGrid){
                int sizePx;
                // Three columns get a 35dp container, 10dp dot padding and 14sp text; any other
                // count gets 25dp, 8dp and 9sp. The dp values are converted to pixels for the
                // current display.
                if(gridColCount == 3){
                    sizePx = (int) Utilities.convertDpToPixel(35, context);
                    rightContainer.getLayoutParams().height = sizePx;
                    rightContainer.getLayoutParams().width = sizePx;

                    sizePx = (int) Utilities.convertDpToPixel(10, context);
                    btnListDots.setPadding(0, sizePx, 0, sizePx);

                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    sizePx = (int) Utilities.convertDpToPixel(25, context);
                    rightContainer.getLayoutParams().height = sizePx;
                    rightContainer.getLayoutParams().width = sizePx;

                    sizePx = (int) Utilities.convertDpToPixel(8, context);
                    btnListDots.setPadding(0, sizePx, 0, sizePx);

                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                }

                //grid shows the full image if available
                if(artist.getFullImgStoragePath()!=null && !artist.getFullImgStoragePath().isEmpty()){
                    LocalImagesHandler.loadLocalImage(context, artist.getFullImgStoragePath(), imgAlbumArt);
                }

            } else {
                // List rows load the thumbnail, and only when a stored path exists.
                if(artist.getThumbImgStoragePath()!=null && !artist.getThumbImgStoragePath().isEmpty()){
                    LocalImagesHandler.loadLocalImage(context, artist.getThumbImgStoragePath(), imgAlbumArt);
                }
            }

        }
    }
}
