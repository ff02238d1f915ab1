/*
 * Shows a themed search screen: the layout is chosen from the saved theme, its views are bound,
 * and a list adapter over the player's tracks is attached. Each edit of the search box refilters
 * that adapter, and a clear button empties the box, which refilters again.
 */
package com.evnenex.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.dataAdapters.SearchResultListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.MusicPlayer;

public class SearchFragment extends BaseFragment implements TextWatcher {

    @Bind(R.id.etSearch)
    EditText etSearch;

    @Bind(R.id.listTracks)
    ListView listTracks;

    @Bind(R.id.txtNoTracks)
    TextView txtNoTracks;

    private SearchResultListAdapter listAdapterTracks;

    public SearchFragment() {
        isFullScreen = true;
    }

    @Override
    public String getName() {
        return "SearchFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createViewHelper(inflater,container);
        // Must come before the adapter setup, which is handed txtNoTracks and listTracks; before
        // binding they are null.
        ButterKnife.bind(this, rootView);

        listAdapterTracks = new SearchResultListAdapter(context, MusicPlayer.getSharedInstance().getTracksHandler().getTracks(), txtNoTracks, listTracks);
        listTracks.setAdapter(listAdapterTracks);
        // The adapter serves as both the data source and the click handler for the rows.
        listTracks.setOnItemClickListener(listAdapterTracks);

        etSearch.addTextChangedListener(this);

        return rootView;
    }

    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;
        String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD both inflate the black layout; any other value, including an unknown
        // one, gets the red layout.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_search_black, container, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_search_black, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_red, container, false);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClearTxt:
                clearText();
                break;
        }
    }

    private void clearText() {
        // Setting the text fires this fragment's own watcher, so afterTextChanged refilters with
        // an empty string.
        etSearch.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every change to the box, so each keystroke refilters; typing "ab" calls
        // filterTracks with "a" and then "ab".
        String searchText = etSearch.getText().toString();
        listAdapterTracks.filterTracks(searchText);
    }
}
