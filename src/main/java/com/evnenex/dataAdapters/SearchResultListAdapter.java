/*
 * Shows the player's tracks whose titles contain a typed filter, sorted by title ignoring case,
 * and plays a track when its row is tapped. Each filterTracks call lowercases the filter, stores
 * it as currentFilter and runs the matching and sorting on a background task. When the task ends,
 * its result replaces the list only if currentFilter still equals the filter it ran with, so
 * results of superseded searches are dropped. notifyDataSetChanged swaps between the list and a
 * no-tracks label based on the count. Rows show the title with a stored thumbnail, or album art
 * loaded in the background.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.NowPlayingFragment;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchResultListAdapter extends ArrayAdapter<Track> implements AdapterView.OnItemClickListener {
    private ArrayList<Track> tracks = new ArrayList<>();
    private Context context;
    private TextView txtNoTracks;
    private ListView listTracks;
    /**
     * Latest filter, lowercased. onPostExecute reads it to tell whether a finished search is still
     * current.
     */
    String currentFilter;

    public SearchResultListAdapter(Context context, ArrayList<Track> tracks, TextView txtNoTracks, ListView listTracks) {
        super(context, 0);
        this.context = context;
        this.txtNoTracks = txtNoTracks;
        this.listTracks = listTracks;
        // The passed list is shown until the first search finishes. An empty filter matches every
        // title, so that first search yields all player tracks, sorted.
        this.tracks = tracks;

        filterTracks("");
    }

    public void filterTracks(String filter) {
        this.currentFilter = filter.toLowerCase();

        AsyncTask<String, Object, ArrayList<Track>> task = new AsyncTask<String, Object, ArrayList<Track>>() {
            // The filter this task ran with, taken from its parameter, because currentFilter may
            // change while the task runs.
            private String filter;

            @Override
            protected ArrayList<Track> doInBackground(String... params) {
                this.filter = params[0];
                Log.e("evnenex", "search filter started: " + filter);

                ArrayList<Track> matchedTracks = new ArrayList<>();
                ArrayList<Track> allTracks = MusicPlayer.getSharedInstance().getTracksHandler().getTracks();
                for (Track track: allTracks) {
                    // Matches anywhere in the lowercased title: filter "ab" matches "Abba" and
                    // "Crab".
                    if (track.getTitle().toLowerCase().contains(filter)) {
                        matchedTracks.add(track);
                    }
                }

                Comparator<Track> comparator = new Comparator<Track>() {
                    @Override
                    public int compare(Track lhs, Track rhs) {
                        return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
                    }
                };
                // A sort failure is printed, and the matches are returned as they stand.
                try {
                    Collections.sort(matchedTracks, comparator);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.e("evnenex", "search filter sort done: " + filter);

                return matchedTracks;
            }

            @Override
            protected void onPostExecute(ArrayList<Track> matchedTracks) {
                super.onPostExecute(matchedTracks);
                // If "a" and then "ab" are typed, two tasks start. If the "a" task ends last,
                // currentFilter is "ab", so its result is ignored.
                if (currentFilter.equals(filter)) {
                    tracks = matchedTracks;
                    notifyDataSetChanged();
                }
                Log.e("evnenex", "search filter done");
            }
        };

        task.execute(new String[] { currentFilter });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // An empty result hides the ListView and shows the no-tracks label instead.
        if (getCount() == 0) {
            txtNoTracks.setVisibility(View.VISIBLE);
            listTracks.setVisibility(View.GONE);
        } else {
            txtNoTracks.setVisibility(View.GONE);
            listTracks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Track getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < tracks.size() ? tracks.get(position): null;
    }

    /**
     * Picks the row layout by theme. The black and keyboard themes share the black layout, and any
     * other theme gets the red one.
     */
    private View createSearchResultView(ViewGroup parent) {
        View rootView;
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_search_result_black, parent, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_search_result_black, parent, false);
        } else {
            rootView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_search_result_red, parent, false);
        }
        return rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any non-null recycled view is assumed to carry the SearchResultViewHolder tag set here.
        if (convertView == null) {
            convertView = createSearchResultView(parent);

            SearchResultViewHolder viewHolder = new SearchResultViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        SearchResultViewHolder viewHolder = (SearchResultViewHolder)convertView.getTag();
        viewHolder.setData(getItem(position));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player's play set is prepared only if it isn't already, then the tapped track is
        // played.
        if (!MusicPlayer.getSharedInstance().areTracksSetForPlay()) {
            MusicPlayer.getSharedInstance().setTracksForPlay();
        }
        MusicPlayer.getSharedInstance().playTrack(getItem(position));

        // The switch to NowPlayingFragment is posted on the main thread 50 ms later. It happens
        // only if the context implements FragmentChangeHandler.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof BaseFragment.FragmentChangeHandler) {
                            NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
                            ((BaseFragment.FragmentChangeHandler) context).changeFragment(nowPlayingFragment, false);
                        }
                    }
                }, 50);
    }


    private class SearchResultViewHolder {
        ImageView imgIcon, btnListDetail;
        TextView txtTitle;
        View separator;
        Track track;

        SearchResultViewHolder(View view) {
            this.imgIcon = view.findViewById(R.id.imgIcon);;
            this.btnListDetail = view.findViewById(R.id.btnListDetail);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.separator = view.findViewById(R.id.separator);
        }

        void setData(final Track track) {
            // The track is stored so the background load below can tell whether this holder still
            // shows it.
            this.track = track;
            txtTitle.setText(track.getTitle());
            imgIcon.setImageResource(R.drawable.album_icon_default);

            // A non-empty stored thumbnail path is loaded by LocalImagesHandler. Otherwise the
            // default icon stays until album art arrives.
            if (track.getThumbImgStoragePath() != null && !track.getThumbImgStoragePath().isEmpty()) {
                LocalImagesHandler.loadLocalImage(context, track.getThumbImgStoragePath(), imgIcon);
            } else {
                // load album art in background
                AsyncTask<SearchResultViewHolder, Void, Bitmap> task = new AsyncTask<SearchResultViewHolder, Void, Bitmap>() {
                    private SearchResultViewHolder v;

                    @Override
                    protected Bitmap doInBackground(SearchResultViewHolder... params) {
                        this.v = params[0];
                        // Loads art for the track captured by setData, not v.track, so a later
                        // rebind doesn't change which art is fetched.
                        return MusicPlayer.getSharedInstance().getAlbumArtForTrack(track, true);
                    }

                    @Override
                    protected void onPostExecute(Bitmap albumArt) {
                        super.onPostExecute(albumArt);
                        // The art is applied only if the holder hasn't been rebound to another
                        // track while loading.
                        if (v.track == track) {
                            v.imgIcon.setImageBitmap(albumArt);
                        }
                    }
                };
                task.execute(this);
            }
        }
    }
}
