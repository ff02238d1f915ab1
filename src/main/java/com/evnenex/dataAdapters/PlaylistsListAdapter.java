/*
 * Shows the playlists from the music player's playlists handler as list rows. The first three
 * positions are system playlists with a fixed icon, and every later position is a user playlist
 * with an options button and a checkbox. In normal mode, tapping a row opens that playlist's
 * tracks. A system playlist has its tracks refilled first. The options button opens an action
 * dialog for queueing, adding to a mood, renaming, deleting or setting a reminder.
 * toggleShowChange switches to a multi-select mode. In that mode, row taps and checkbox clicks
 * collect user-playlist positions in selectedForChange and update an external count label. Rename
 * and delete go through the playlists handler and then redraw the list.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.AlarmTimeDialog;
import com.evnenex.dialogs.FieldEntryDialog;
import com.evnenex.dialogs.MoodSelectionDialog;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.TracksFragment;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Mood;
import com.pelnotra.models.Playlist;

import java.util.ArrayList;
import java.util.Date;

public class PlaylistsListAdapter extends ArrayAdapter<Playlist> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Taken once from the playlists handler at construction. getCount and getItem read positions
     * straight from it, so the first three entries are treated as system playlists by position
     * alone.
     */
    private ArrayList<Playlist> playlists;
    private Context context;

    /**
     * True while multi-select mode is on. It hides the options buttons, shows the checkboxes and
     * turns off the selected-row highlight.
     */
    private Boolean showChange = false;
    /**
     * Position highlighted outside multi-select mode; -1 highlights nothing.
     */
    private int selectedIndex = -1;
    /**
     * Holds ticked positions, not playlists. Only positions 3 and up are ever added, and the list
     * is cleared on each mode toggle.
     */
    private ArrayList<Integer> selectedForChange = new ArrayList<>();

    /**
     * Header labels passed in by the caller. txtTitle shows outside multi-select mode, and
     * txtCount shows the "N Selected" count inside it.
     */
    TextView txtTitle, txtCount;


    public PlaylistsListAdapter(Context context, TextView txtTitle, TextView txtCount) {
        super(context, 0);
        this.context = context;
        this.playlists = MusicPlayer.getSharedInstance().getPlaylistsHandler().getPlaylists();
        this.txtTitle = txtTitle;
        this.txtCount = txtCount;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Playlist getItem(int position) {
        return playlists.get(position);
    }

    /**
     * Picks the system row layout by theme. The black and keyboard themes share the black layout,
     * and any other theme gets the red one.
     */
    private View createSystemPlaylistView(ViewGroup parent) {
        View rootView;
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_playlist_system_black, parent, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_playlist_system_black, parent, false);
        } else {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_playlist_system_red, parent, false);
        }
        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playlist playlist = getItem(position);
        // Positions 0 to 2 use the system layout and 3 onward use the custom layout. The tag type
        // check stops a recycled row of the other kind from being reused with the wrong holder.
        if (position < 3) {
            PlaylistSystemViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof PlaylistSystemViewHolder) {
                viewHolder = (PlaylistSystemViewHolder)convertView.getTag();
            } else {
                convertView = createSystemPlaylistView(parent);
                viewHolder = new PlaylistSystemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.setData(playlist, position);
        } else {
            PlaylistCustomViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof PlaylistCustomViewHolder) {
                viewHolder = (PlaylistCustomViewHolder)convertView.getTag();
            } else {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_playlist_custom, parent, false);
                viewHolder = new PlaylistCustomViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.setData(playlist, position);

            // setData always resets the checkbox to unselected, so the real ticked state must be
            // applied after it.
            if (isSelectedForChange(position)) {
                viewHolder.cbChange.setImageResource(R.drawable.checkbox_selected);
            } else {
                viewHolder.cbChange.setImageResource(R.drawable.checkbox_unselected);
            }
        }

        // In multi-select mode no row is highlighted. Otherwise only the row at selectedIndex gets
        // the theme's selected-row color. Every other row is reset to transparent so a recycled
        // view loses an old highlight.
        if (showChange) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else if (selectedIndex == position) {
            convertView.setBackgroundColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_ROW));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Scans the list, comparing each entry with position by value; an empty list gives false.
     */
    private Boolean isSelectedForChange(int position) {
        Boolean isSelected = false;
        for (Integer selected: selectedForChange) {
            if (selected == position) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Flips the mode, drops any ticks and redraws the rows so buttons and checkboxes swap. It then
     * swaps the header labels and resets the count text to zero.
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

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the highlight appears once the list redraws.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the live list, so a caller that changes it alters what the rows show as ticked.
     */
    public ArrayList<Integer> getSelectedForChange() {
        return selectedForChange;
    }

    public Boolean getShowChange() {
        return showChange;
    }

    /**
     * Titles are lowercased but the argument is not, so it must be lowercase to match. For titles
     * "Jazz", "Rock", "rap" in that order, "r" gives 1 and "R" gives -1.
     */
    public int getPlaylistIndexStartingWith(String filterAlphabet) {
        int index = -1;
        for (Playlist playlist: playlists) {
            if (playlist.getTitle().toLowerCase().startsWith(filterAlphabet)) {
                index = playlists.indexOf(playlist);
                break;
            }
        }

        return index;
    }


    @Override
    public void onClick(View v) {
        // Only the options buttons of user rows carry a Playlist tag, set in
        // PlaylistCustomViewHolder.setData. Any other click is ignored.
        if (v.getTag() != null && v.getTag() instanceof Playlist) {
            final Playlist playlist = (Playlist)v.getTag();
            ArrayList<String> btnTitles = new ArrayList<>();
            btnTitles.add("Add to My Q");
            btnTitles.add("Add to Mood");
            btnTitles.add("Rename Playlist");
            btnTitles.add("Delete Playlist");
            btnTitles.add("Add Reminder");
            
            new ActionOptsDialog(context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int index, String title) {
                    // The cases follow the order in which titles were added to btnTitles, so
                    // reordering that list needs matching case changes.
                    switch (index) {
                        case 0:
                            addPlaylistToMyQ(playlist);
                            break;
                        case 1:
                            showMoodSelection(playlist, true);
                            break;
                        case 2:
                            renamePlaylist(playlist);
                            break;
                        case 3:
                            deletePlaylist(playlist);
                            break;
                        case 4:
                            setAlarm(playlist);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Appends every track of the playlist to the player's My Q queue.
     */
    private void addPlaylistToMyQ(Playlist playlist) {
        MusicPlayer.getSharedInstance().getMyQ().addTracks(playlist.getAllTracks());
        Utilities.showToast(context, "Playlist added.");
    }
    private void showMoodSelection(final Playlist playlist, Boolean singleSelection) {
        new MoodSelectionDialog(context).showWithListener(new MoodSelectionDialog.OnMoodSelectedListener() {
            @Override
            public void onMoodSelected(String selectedMoodTitle) {
                // An unknown mood title gives null and nothing happens. A mood titled "evnenex" in
                // any case refuses whole playlists.
                Mood mood = MusicPlayer.getSharedInstance().getMoodsHandler().getMoodWithTitle(selectedMoodTitle);
                if (mood != null) {
                    if (mood.getTitle().toLowerCase().equals("evnenex")) {
                        Utilities.showToast(context, "Choose a segment of song.");
                    } else {
                        mood.addTracks(playlist.getAllTracks());
                        Utilities.showToast(context, "Playlist added.");
                    }
                }
            }
        });
    }

    /**
     * The handler renames the playlist, and the list redraws, only once the dialog reports a new
     * name. The name is passed on as entered.
     */
    private void renamePlaylist(final Playlist playlist) {
        new FieldEntryDialog(context, "Rename Playlist", "New name", new FieldEntryDialog.OnFieldEntryListener() {
            @Override
            public void onFieldEntry(String newTitle) {
                MusicPlayer.getSharedInstance().getPlaylistsHandler().changePlaylistTitle(playlist, newTitle);
                notifyDataSetChanged();
                Utilities.showToast(context, "Playlist renamed.");
            }
        }).show();
    }

    /**
     * The dialog starts at the current time, and the chosen time is handed to the alarms handler
     * together with the playlist.
     */
    private void setAlarm(final Playlist playlist) {
        new AlarmTimeDialog(context, new Date(), new AlarmTimeDialog.OnReminderTimeSelectedListener() {
            @Override
            public void onReminderTimeSelected(long time) {
                MusicPlayer.getSharedInstance().getAlarmsHandler().setAlarm(playlist, time);
                Utilities.showToast(context, "Reminder added.");
            }
        }).show();
    }

    /**
     * Deletes as soon as the action is chosen, then redraws the list.
     */
    private void deletePlaylist(final Playlist playlist) {
        MusicPlayer.getSharedInstance().getPlaylistsHandler().deletePlaylist(playlist);
        notifyDataSetChanged();
        Utilities.showToast(context, "Playlist deleted.");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode only user rows (position 3 and up) toggle; taps on system rows do
        // nothing. Tapping a ticked row unticks it, and the count label is updated either way.
        if (showChange) {
            if (position >= 3) {
                if (isSelectedForChange(position)) {
                    // indexOf finds where the boxed position sits, and remove(int) then drops that
                    // slot rather than treating the position number as an index.
                    selectedForChange.remove(selectedForChange.indexOf(position));
                } else {
                    selectedForChange.add(position);
                }

                txtCount.setText(selectedForChange.size() + " Selected");
                notifyDataSetChanged();
            }
        } else {
            // System playlists get fresh tracks on each open: 0 top played, 1 recently played, 2
            // recently added.
            Playlist playlist = getItem(position);
            if (position < 3) {
                switch (position) {
                    case 0:
                        playlist.setTracksList(MusicPlayer.getSharedInstance().getTracksHandler().getTopPlayed());
                        break;
                    case 1:
                        playlist.setTracksList(MusicPlayer.getSharedInstance().getTracksHandler().getRecentPlayed());
                        break;
                    case 2:
                        playlist.setTracksList(MusicPlayer.getSharedInstance().getTracksHandler().getRecentAdded());
                        break;
                    default:
                        break;
                }
            }

            // The playlist reaches the new TracksFragment through its tracksQ field. The cast
            // requires the context to implement FragmentChangeHandler.
            TracksFragment tracksFragment = new TracksFragment();
            tracksFragment.tracksQ = playlist;
            ((BaseFragment.FragmentChangeHandler)context).changeFragment(tracksFragment, false);
        }
    }


    /**
     * Binds a user playlist row. Listeners are set again on each bind, so they act on whatever row
     * the recycled view now shows.
     */
    private class PlaylistCustomViewHolder {
        ImageView btnListDots, cbChange;
        TextView txtTitle;

        PlaylistCustomViewHolder(View view) {
            this.btnListDots = view.findViewById(R.id.btnListDots);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.cbChange = view.findViewById(R.id.cbChange);
        }

        /**
         * The checkbox listener captures this position and toggles it exactly as a row tap does in
         * multi-select mode. The options button gets the playlist as its tag so the adapter's
         * onClick can find it.
         */
        void setData(Playlist playlist, final int position) {
            txtTitle.setText(playlist.getTitle());
            if (showChange) {
                btnListDots.setVisibility(View.GONE);
                cbChange.setVisibility(View.VISIBLE);
            } else {
                btnListDots.setVisibility(View.VISIBLE);
                cbChange.setVisibility(View.GONE);
            }
            cbChange.setImageResource(R.drawable.checkbox_unselected);

            btnListDots.setTag(playlist);
            btnListDots.setOnClickListener(PlaylistsListAdapter.this);

            cbChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectedForChange(position)) {
                        selectedForChange.remove(selectedForChange.indexOf(position));
                    } else {
                        selectedForChange.add(position);
                    }

                    txtCount.setText(selectedForChange.size() + " Selected");
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Binds a system row. The icon is chosen by position: 0 star, 1 headset, 2 music. Any other
     * position keeps the icon already set.
     */
    private class PlaylistSystemViewHolder {
        ImageView imgIcon, btnListDetail;
        TextView txtTitle;

        PlaylistSystemViewHolder(View view) {
            this.imgIcon = view.findViewById(R.id.imgIcon);
            this.btnListDetail = view.findViewById(R.id.btnListDetail);
            this.txtTitle = view.findViewById(R.id.txtTitle);
        }

        void setData(Playlist playlist, int position) {
            switch (position) {
                case 0:
                    imgIcon.setImageResource(R.drawable.playlist_star);
                    break;
                case 1:
                    imgIcon.setImageResource(R.drawable.playlist_headset);
                    break;
                case 2:
                    imgIcon.setImageResource(R.drawable.playlist_music);
                    break;
                default:
                    break;
            }
            txtTitle.setText(playlist.getTitle());
        }
    }
}
