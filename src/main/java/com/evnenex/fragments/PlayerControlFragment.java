/*
 * Runs the player control panel. It inflates a layout chosen by theme, shows the current track in
 * an expanded or a minimized container, and passes taps, seek-bar drags and the Bluetooth switch
 * on to the shared MusicPlayer and Settings singletons. onCreateView binds the views, applies
 * container and bottom-bar visibility, then pulls the current state from the player; after that
 * the OnTrackChangeListener callbacks keep the views current. onClick sends each tapped view id to
 * a private action. Evnenex mode swaps the position bar for a two-thumb range bar so that a
 * segment of the current track can be saved. Navigation goes through the host context cast to
 * FragmentChangeHandler.
 */
package com.evnenex.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.dialogs.RadioOptsDialog;
import com.evnenex.dialogs.YoutubeVideoSelectionDialog;
import com.evnenex.interfaces.TracksListInfoProvider;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.widgets.CustomSeekBar;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Utilities;

import java.util.ArrayList;

public class PlayerControlFragment extends BaseFragment implements OnTrackChangeListener, CustomSeekBar.OnCustomSeekBarChangeListener,
CompoundButton.OnCheckedChangeListener{

	/**
	 * Returns a fixed label that does not depend on any instance state.
	 */
	@Override
	public String getName()
	{
		return "PlayerControlFragment";
	}

	
	/**
	 * The generated binder fills these fields in onCreateView and clears them on unbind. They are
	 * null before the view exists and after unbind.
	 */
	@Bind(R.id.expandedContainer)RelativeLayout expandedContainer;
	@Bind(R.id.topBtnsContainer)RelativeLayout topBtnsContainer;
	
	@Bind(R.id.txtExpTitle)TextView txtExpTitle;
	@Bind(R.id.txtExpAlbum)TextView txtExpAlbum;
	@Bind(R.id.txtExpCurPos)TextView txtExpCurPos;
	@Bind(R.id.txtExpDuration)TextView txtExpDuration;
	@Bind(R.id.txtExpJMMin)TextView txtExpJMMin;
	@Bind(R.id.txtExpJMMax)TextView txtExpJMMax;
	
	/**
	 * sbExpCurPos uses only its max thumb, as the play position in seconds. sbExpEvnenex uses both
	 * thumbs, as the start and end of a segment.
	 */
	@Bind(R.id.sbExpCurPos)CustomSeekBar sbExpCurPos;
	@Bind(R.id.sbExpEvnenex)CustomSeekBar sbExpEvnenex;
	
	@Bind(R.id.btmContainer)LinearLayout btmContainer;	
	@Bind(R.id.btnBtmGenre)ImageView btnBtmGenre;
	@Bind(R.id.btnBtmFolder)ImageView btnBtmFolder;
	@Bind(R.id.btnBtmEvnenex)ImageView btnBtmEvnenex;
	@Bind(R.id.btnBtmFont)ImageView btnBtmFont;
	@Bind(R.id.btnBtmTheme)ImageView btnBtmTheme;
	
	@Bind(R.id.btnEvnenexTick)ImageView btnEvnenexTick;
	@Bind(R.id.btnEvnenexCross)ImageView btnEvnenexCross;
	
	@Bind(R.id.swBluetooth)Switch swBluetooth;
	
	@Bind(R.id.minimumContainer)RelativeLayout minimumContainer;
	@Bind(R.id.txtMinTitle)TextView txtMinTitle;
	@Bind(R.id.txtMinAlbum)TextView txtMinAlbum;
	
	@Bind(R.id.btnExpPlayPause)ImageView btnExpPlayPause;
	@Bind(R.id.btnExpShuffle)ImageView btnExpShuffle;
	@Bind(R.id.btnExpRepeat)ImageView btnExpRepeat;
	@Bind(R.id.btnMinPlayPause)ImageView btnMinPlayPause;
	
	/**
	 * These live on the fragment rather than the view, so they outlast a rebuilt view. Both start
	 * true and are only ever flipped, so they are never null.
	 */
	private Boolean btmBarVisible = true;
	private Boolean plFlippableShowExp = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout depends on the theme, and binding must come after inflation because the
		// binder looks up ids in this root view.
		View rootView = this.createViewHelper(inflater, container);
		ButterKnife.bind(this, rootView);
		
		// Exactly one of the two containers is shown at a time, as the Player Control setting says;
		// Flippable shows the last toggle. toggleMinExpPlayer keeps this rule and this flag in step.
		String playerControl = Settings.getInstance().getPlayerControl();
		if ( playerControl.equals(Constants.PLAYER_CONTROL_OPTIONS.FLIPPABLE) ? plFlippableShowExp
				: !playerControl.equals(Constants.PLAYER_CONTROL_OPTIONS.MINIMIZED) )
		{
			expandedContainer.setVisibility(View.VISIBLE);
			minimumContainer.setVisibility(View.GONE);
		} else {
			expandedContainer.setVisibility(View.GONE);
			minimumContainer.setVisibility(View.VISIBLE);
		}
		// A rebuilt view keeps the bottom bar as toggleBtmBarVisibility last left it.
		btmContainer.setVisibility(btmBarVisible ? View.VISIBLE : View.GONE);
		
		// Both bars report to this fragment, and the callbacks tell them apart by reference.
		sbExpCurPos.setOnCustomSeekBarChangeListener(this);
        sbExpCurPos.setNotifyWhileDragging(true);
        
        sbExpEvnenex.setOnCustomSeekBarChangeListener(this);
        sbExpEvnenex.setNotifyWhileDragging(true);
        
        // Seeds the labels and the position bar from the player's current track. With no track,
        // the views keep their layout text.
        this.onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());
        
        // A selected TextView with marquee ellipsizing scrolls long text. Without that ellipsizing
        // the call has no visible effect.
        txtExpAlbum.setSelected(true);
        txtExpTitle.setSelected(true);
        txtMinAlbum.setSelected(true);
        txtMinTitle.setSelected(true);
        
        // setBluetooth sets the switch before attaching the listener, so this first sync never
        // enables or disables the adapter.
        this.setBluetooth();
        
        // Later changes reach these buttons through onPlayPauseStateChange and toggleShuffle.
        btnExpPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
        btnMinPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
        btnExpShuffle.setSelected(MusicPlayer.getSharedInstance().isShuffleOn());
        this.setRepeatBtn();
		
		return rootView;
	}
	
	
	/**
	 * Black and Keyboard share the black layout. Any other value, including an unknown one, gets
	 * the red layout. getTheme must not return null, because equals is called on it.
	 */
	private View createViewHelper(LayoutInflater inflater, ViewGroup container)
	{
		View rootView = null;
		
		String theme = Settings.getInstance().getTheme();
		
		if ( theme.equals(Constants.THEME_OPTIONS.BLACK) )
		{
			rootView = inflater.inflate(R.layout.fragment_player_controler_black, container, false);
		} else if ( theme.equals(Constants.THEME_OPTIONS.KEYBOARD) )
		{
			rootView = inflater.inflate(R.layout.fragment_player_controler_black, container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_player_controler_red, container, false);
		}
		
		return rootView;
	}
	
	
	/**
	 * With no adapter on the device, or with the adapter off, the switch shows unchecked.
	 */
	private void setBluetooth()
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( mBluetoothAdapter != null )
		{
	        if ( mBluetoothAdapter.isEnabled() )
	        {
	           swBluetooth.setChecked(true);
	        } else {
	        	swBluetooth.setChecked(false);
	        }
		} else {
        	swBluetooth.setChecked(false);
		}
		
		// Attached last, so the setChecked calls above do not reach onCheckedChanged.
		swBluetooth.setOnCheckedChangeListener(this);	
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Ids not listed fall to default and do nothing. The action methods reach the views
		// through the bound fields, so the view must be bound when a click arrives.
		switch ( v.getId() )
		{
			// Ignored in Evnenex mode: openNowPlaying does nothing while topBtnsContainer is
			// hidden.
			case R.id.topBtnsContainer:case R.id.minimumContainer:
					
				this.openNowPlaying();
				
			break;
			
            // Saves the selected segment and then leaves Evnenex mode through toggleEvnenex.
            case R.id.btnEvnenexTick: this.addSegmentToEvnenex(); break;
			
			// The cross and the bottom Evnenex button share one toggle. The cross cancels without
			// saving.
			case R.id.btnEvnenexCross:case R.id.btnBtmEvnenex: this.toggleEvnenex(); break;
			
			//EXP
			case R.id.btnExpEqualizer: this.showEqualizer(); break;
			// Shuffle, repeat and next are handled only on the expanded panel. Play/pause is
			// shared by both containers.
			case R.id.btnExpShuffle: this.toggleShuffle(); break;
			case R.id.btnExpRepeat: this.toggleRepeat(); break;
			case R.id.btnExpNext: this.next(); break;
			case R.id.btnExpPlayPause: case R.id.btnMinPlayPause: this.togglePlayPause(); break;
			case R.id.btnExpPrevious: this.previous(); break;
			
			//MINI
			case R.id.btnToggleExpMin: case R.id.btnToggleMinExp: this.toggleMinExpPlayer(); break;

            // Hides or shows the bottom bar and records the choice in btmBarVisible.
            case R.id.btmDropdown: this.toggleBtmBarVisibility(); break;

			//SUBHEADINGS
			case R.id.btnBtmGenre:
                // Each bottom-bar button opens a screen or a dialog. These buttons are hidden
                // while Evnenex mode is open.
                this.showGenres();
			break;
            case R.id.btnBtmFolder:
                this.showFolders();
                break;
            case R.id.btnBtmFont:
                this.showFonts();
                break;
            case R.id.btnBtmTheme:
                this.showThemes();
				break;
			default:
			break;
		}
	}
	
	
	/**
	 * Does nothing if the host does not implement FragmentChangeHandler.
	 */
	private void showEqualizer()
	{
		if (context instanceof FragmentChangeHandler)
		{
			AudioSettingsFragment audioSettingsFragment = new AudioSettingsFragment();
			((FragmentChangeHandler)context).changeFragment(audioSettingsFragment, false);
		}
	}
	
	
	/**
	 * Buttons are not changed here; onPlayPauseStateChange sets their selected state from
	 * isPlaying.
	 */
	private void togglePlayPause()
	{
		if ( MusicPlayer.getSharedInstance().isPlaying() )
		{
			MusicPlayer.getSharedInstance().pause();
		} else {
			MusicPlayer.getSharedInstance().play();
		}
	}
	
	
	/**
	 * Both skip methods hand off to the player. The labels change later through onTrackChange.
	 */
	private void previous()
	{
		MusicPlayer.getSharedInstance().playPreviousTrack();
	}
	
	
	private void next()
	{
		MusicPlayer.getSharedInstance().playNextTrack();
	}
	
	
	/**
	 * The button state is read back from the player after setting, so it shows what the player
	 * actually holds.
	 */
	private void toggleShuffle()
	{
		if ( MusicPlayer.getSharedInstance().isShuffleOn() )
		{
			MusicPlayer.getSharedInstance().setShuffleOn(false);
		} else {
			MusicPlayer.getSharedInstance().setShuffleOn(true);
		}
		
		btnExpShuffle.setSelected(MusicPlayer.getSharedInstance().isShuffleOn());
	}
	
		
	/**
	 * The repeat mode is advanced in the player first, so that setRepeatBtn reads the new value.
	 */
	private void toggleRepeat()
	{
		MusicPlayer.getSharedInstance().toggleRepeat();
		this.setRepeatBtn();
	}
	
	
	/**
	 * Picks the repeat drawable from the repeat mode and the theme family, split the same way as
	 * in createViewHelper. Modes 0, 1 and 2 each have a drawable per family. Any other value
	 * leaves the current image unchanged.
	 */
	private void setRepeatBtn()
	{
		String theme = Settings.getInstance().getTheme();
		
		if ( theme.equals(Constants.THEME_OPTIONS.BLACK) || theme.equals(Constants.THEME_OPTIONS.KEYBOARD) )
		{
			switch ( MusicPlayer.getSharedInstance().getRepeat() )
			{
				case 0:
					
					btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_off_one_sel_black);
					
				break;
				
				case 1:
					
					btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_one_all_sel_black);
					
				break;
				
				case 2:
					
					btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_all_off_sel_black);
					
				break;
				
				default:
					
				break;
			}
		} else {
			switch ( MusicPlayer.getSharedInstance().getRepeat() )
			{
			case 0:
				
				btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_off_one_sel_red);
				
			break;
			
			case 1:
				
				btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_one_all_sel_red);
				
			break;
			
			case 2:
				
				btnExpRepeat.setImageResource(R.drawable.pl_exp_rep_all_off_sel_red);
				
			break;
			
			default:
				
			break;
		}
		}
	}
	
	
	/**
	 * Flips the flag before applying it, so the flag always matches what is on screen.
	 * onCreateView reapplies it after a rebuild.
	 */
	private void toggleBtmBarVisibility()
	{
		btmBarVisible = !btmBarVisible;
		
		if ( btmBarVisible )
		{
			btmContainer.setVisibility(View.VISIBLE);
		} else {
			btmContainer.setVisibility(View.GONE);
		}
	}
	
		
	/**
	 * The visibility of topBtnsContainer is the only Evnenex mode flag. Visible means normal mode,
	 * and gone means the segment editor is open. Without a current track, nothing changes.
	 */
	private void toggleEvnenex()
	{
		// Entering the mode pauses playback first. Leaving it does not resume playback.
		if ( MusicPlayer.getSharedInstance().getCurrentTrack() != null )
		{
			if ( topBtnsContainer.getVisibility() == View.VISIBLE )
			{				
				MusicPlayer.getSharedInstance().pause();
				
				
				topBtnsContainer.setVisibility(View.GONE);
				
				btnBtmGenre.setVisibility(View.GONE);
	            btnBtmFolder.setVisibility(View.GONE);
	            btnBtmFont.setVisibility(View.GONE);
				btnBtmTheme.setVisibility(View.GONE);
	            
				sbExpCurPos.setVisibility(View.GONE);
	            sbExpEvnenex.setVisibility(View.VISIBLE);
	            
	            txtExpJMMin.setVisibility(View.VISIBLE);
	            txtExpJMMax.setVisibility(View.VISIBLE);
	            
	            btnEvnenexTick.setVisibility(View.VISIBLE);
	            btnEvnenexCross.setVisibility(View.VISIBLE);

                // The range bar spans the whole track, with its thumbs at both ends. For a
                // 215-second track the range is 0 to 215, min is 0, max is 215, and the max label
                // shows 215 seconds formatted by secondsToHMSString.
                Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
	            sbExpEvnenex.setRangeValues(0, currentTrack.getDuration());
	            sbExpEvnenex.setSelectedMinValue(0);
	            sbExpEvnenex.setSelectedMaxValue(currentTrack.getDuration());
                txtExpJMMin.setText("00:00");
	            txtExpJMMax.setText(Utilities.secondsToHMSString(currentTrack.getDuration()));
			} else {
				// Leaving the mode restores the normal controls. The range bar keeps its thumbs
				// until the next entry resets them.
				topBtnsContainer.setVisibility(View.VISIBLE);
				
				btnBtmGenre.setVisibility(View.VISIBLE);
				btnBtmFolder.setVisibility(View.VISIBLE);
                btnBtmFont.setVisibility(View.VISIBLE);
				btnBtmTheme.setVisibility(View.VISIBLE);
				
				sbExpCurPos.setVisibility(View.VISIBLE);
				sbExpEvnenex.setVisibility(View.GONE);

				txtExpJMMin.setVisibility(View.GONE);
	            txtExpJMMax.setVisibility(View.GONE);
	            
	            btnEvnenexTick.setVisibility(View.GONE);
	            btnEvnenexCross.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Preselects the genre of the track selected in the host's list, but only when the host
	 * provides that list and a track is selected. Otherwise GenresFragment keeps its default
	 * index.
	 */
	private void showGenres()
	{
        if ( context instanceof FragmentChangeHandler )
        {
            GenresFragment genresFragment = new GenresFragment();

            if ( context instanceof TracksListInfoProvider )
            {
                Track selectedTrack = ((TracksListInfoProvider)context).getSelectedTrackFromList();
                if ( selectedTrack != null )
                {
                    genresFragment.selectedGenreIndex = MusicPlayer.getSharedInstance().getGenresHandler().getGenreIndexContainingTrack(selectedTrack);
                }
            }

            ((FragmentChangeHandler) context).changeFragment(genresFragment, true);
        }
	}

	
	private void showFolders()
	{
        if ( context instanceof FragmentChangeHandler )
        {
            FilesFragment filesFragment = new FilesFragment();
            ((FragmentChangeHandler)context).changeFragment(filesFragment, false);
        }
	}


    /**
     * Positions must agree in three places: this list, the selectedIndex chain and the switch in
     * the listener. Reordering only one of them would save a different font from the one shown.
     */
    private void showFonts()
    {
        ArrayList<String> options = new ArrayList<String>();
        options.add("Helvetica Neue");
        options.add("Linotte Semi-bold");
        options.add("Roboto Regular");
        options.add("Roboto Condensed");
        options.add("Open Sans");
        options.add("Source Sans");

        // A saved font that matches none of the options preselects the first entry.
        int selectedIndex = 0;
        String selectedFont = Settings.getInstance().getFontName();

        if ( selectedFont.equals(Constants.FONTS_OPTIONS.HELVETICA_NEUE) )
        {
            selectedIndex = 0;
        } else if ( selectedFont.equals(Constants.FONTS_OPTIONS.LINOTTE_SEMI_BOLD) )
        {
            selectedIndex = 1;
        } else if ( selectedFont.equals(Constants.FONTS_OPTIONS.ROBOTO_REGULAR) )
        {
            selectedIndex = 2;
        } else if ( selectedFont.equals(Constants.FONTS_OPTIONS.ROBOTO_CONDENSED) )
        {
            selectedIndex = 3;
        } else if ( selectedFont.equals(Constants.FONTS_OPTIONS.OPEN_SANS) )
        {
            selectedIndex = 4;
        } else if ( selectedFont.equals(Constants.FONTS_OPTIONS.SOURCE_SANS) )
        {
            selectedIndex = 5;
        }

        RadioOptsDialog dialog = new RadioOptsDialog(context, "Select a Font", options, true);
        dialog.setDefaultSelection(selectedIndex);

        dialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                // An empty selection returns without saving or refreshing.
                if ( selectedIndices.size() == 0 ) return;

                String chosenFont = Constants.FONTS_OPTIONS.HELVETICA_NEUE;

                // Only the first selected index counts. An index outside 0 to 5 keeps the
                // Helvetica Neue default.
                switch ( selectedIndices.get(0).intValue() )
                {
                    case 0:
                        chosenFont = Constants.FONTS_OPTIONS.HELVETICA_NEUE;
                    break;

                    case 1:
                        chosenFont = Constants.FONTS_OPTIONS.LINOTTE_SEMI_BOLD;
                    break;

                    case 2:
                        chosenFont = Constants.FONTS_OPTIONS.ROBOTO_REGULAR;
                    break;

                    case 3:
                        chosenFont = Constants.FONTS_OPTIONS.ROBOTO_CONDENSED;
                    break;

                    case 4:
                        chosenFont = Constants.FONTS_OPTIONS.OPEN_SANS;
                    break;

                    case 5:
                        chosenFont = Constants.FONTS_OPTIONS.SOURCE_SANS;
                    break;

                    default:
                    break;
                }

                // saveSettings comes after setFontName so the new value is what gets stored.
                // refreshViews then casts the host without a check, so the host must implement
                // FragmentChangeHandler.
                Settings.getInstance().setFontName(chosenFont);
                Settings.getInstance().saveSettings();

                com.evnenex.utils.Utilities.showToast(context, "Font saved.");

                ((FragmentChangeHandler) context).refreshViews();
            }

            @Override
            public void onCreateAndAdd(String textToAdd) {

            }
        });
    }


    /**
     * The Keyboard option exists only when isPaidApp is true, so index 2 is valid only then.
     */
    private void showThemes()
    {
        ArrayList<String> options = new ArrayList<String>();
        options.add("Dark Red");
        options.add("Black");
        if ( Settings.getInstance().isPaidApp() ) options.add("Keyboard");

        int selectedIndex = 0;
        String selectedTheme = Settings.getInstance().getTheme();

        // An unpaid app whose saved theme is Keyboard finds no match here and preselects Dark Red
        // at index 0.
        if ( selectedTheme.equals(Constants.THEME_OPTIONS.BLACK) )
        {
            selectedIndex = 1;
        } else if ( Settings.getInstance().isPaidApp() && selectedTheme.equals(Constants.THEME_OPTIONS.KEYBOARD) )
        {
            selectedIndex = 2;
        }

        RadioOptsDialog dialog = new RadioOptsDialog(context, "Select a Theme", options, true);
        dialog.setDefaultSelection(selectedIndex);

        dialog.showWithListener(new RadioOptsDialog.OnRadioOptsSelectedListener() {
            @Override
            public void onRadioOptsSelected(ArrayList<Integer> selectedIndices) {
                if ( selectedIndices.size() == 0 ) return;

                // Any index other than 1 or 2 saves the red theme.
                String chosenTheme = Constants.THEME_OPTIONS.RED;

                switch ( selectedIndices.get(0).intValue() )
                {
                    case 0:
                        chosenTheme = Constants.THEME_OPTIONS.RED;
                        break;

                    case 1:
                        chosenTheme = Constants.THEME_OPTIONS.BLACK;
                        break;

                    case 2:
                        chosenTheme = Constants.THEME_OPTIONS.KEYBOARD;
                        break;

                    default:
                        break;
                }

                // The new theme takes effect through refreshViews, which can inflate a different
                // layout via createViewHelper.
                Settings.getInstance().setTheme(chosenTheme);
                Settings.getInstance().saveSettings();

                com.evnenex.utils.Utilities.showToast(context, "Theme saved.");

                ((FragmentChangeHandler)context).refreshViews();
            }

            @Override
            public void onCreateAndAdd(String textToAdd) {

            }
        });
    }


	/**
	 * Like the other navigation helpers, it does nothing when the host is not a
	 * FragmentChangeHandler.
	 */
	private void openSettings()
	{
        if ( context instanceof FragmentChangeHandler )
        {
            SettingsFragment settingsFragment = new SettingsFragment();
            ((FragmentChangeHandler) context).changeFragment(settingsFragment, false);
        }
	}

	
	/**
	 * Opens the alarms screen only when a track is current.
	 */
	private void openAlarms()
	{
		if ( context instanceof FragmentChangeHandler )
		{
	        Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
	        
			if ( currentTrack != null )
			{
				AlarmsFragment alarmsFragment = new AlarmsFragment();
				((FragmentChangeHandler)context).changeFragment(alarmsFragment, false);
			}
		}
	}

	
    /**
     * Shares the current track as plain text through ACTION_SEND. Nothing happens when no track is
     * current.
     */
    private void openShare()
	{
		Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
        if ( currentTrack != null )
        {
			Intent sendIntent = new Intent();
			sendIntent.setAction(android.content.Intent.ACTION_SEND);
			
			String message = com.evnenex.utils.Utilities.getShareMessage(context, currentTrack);
			
			sendIntent.putExtra(Intent.EXTRA_TEXT, message);
			sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        }
	}

	
    /**
     * If the track has no linked video title, a selection dialog searches by title and artist. The
     * chosen video's title, thumbnail and URL are then stored on the track and saved through
     * DatabaseHandler. Otherwise the stored URL is opened directly. currentTrack is final so the
     * listener can use it.
     */
    private void openYoutube()
	{
		final Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
        if ( currentTrack != null )
        {
        	if ( currentTrack.getYoutubeTitle() == null || currentTrack.getYoutubeTitle().isEmpty() )
        	{
        		YoutubeVideoSelectionDialog dialog = new YoutubeVideoSelectionDialog(context, currentTrack.getTitle(), currentTrack.getArtist(), null, new YoutubeVideoSelectionDialog.OnYoutubeVideoSelectedListener() {
					
					@Override
					public void onYoutubeVideoSelected(YoutubeVideo chosenVideo)
					{
						currentTrack.setYoutubeTitle(chosenVideo.getTitle());
						currentTrack.setYoutubeThumbUrl(chosenVideo.getThumbUrl());
						currentTrack.setYoutubeVideoUrl(chosenVideo.getVideoUrl());
						
						DatabaseHandler.getSharedInstance(context).updateYoutubeData(currentTrack);
						
						com.evnenex.utils.Utilities.showToast(context, "Video linked to track.");
					}
				});
        		
        		dialog.showIn();
        	} else {
        		com.evnenex.utils.Utilities.openVideo(context, currentTrack.getYoutubeVideoUrl());
        	}
        }
	}
	
	
	/**
	 * Decides from what is on screen rather than from the flag, then records the result for
	 * Flippable mode in onCreateView. The host is cast without a check before refreshTopContainer.
	 */
	private void toggleMinExpPlayer()
	{		
		if ( expandedContainer.getVisibility() == View.VISIBLE )
		{
			expandedContainer.setVisibility(View.GONE);
			minimumContainer.setVisibility(View.VISIBLE);
			plFlippableShowExp = false;
		} else {
			expandedContainer.setVisibility(View.VISIBLE);
			minimumContainer.setVisibility(View.GONE);
			plFlippableShowExp = true;
		}
		
		((FragmentChangeHandler)context).refreshTopContainer();
	}
	
	
	/**
	 * Besides being blocked in Evnenex mode, it needs a current track.
	 */
	private void openNowPlaying()
	{
		if ( topBtnsContainer.getVisibility() == View.VISIBLE )
		{
			Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
			if ( currentTrack != null )
			{
				NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
				((FragmentChangeHandler)context).changeFragment(nowPlayingFragment, false);
			}
		}
	}
	
	
	/**
	 * Durations and positions are treated as seconds, since secondsToHMSString formats them. For a
	 * 180-second track the bar spans 0 to 180 and the position thumb resets to 0. A null track
	 * leaves the views unchanged.
	 */
	@Override
	public void onTrackChange(Track track)
	{
		if ( track != null )
		{
			txtExpTitle.setText(track.getTitle());
			txtExpAlbum.setText(track.getAlbum());
			txtMinTitle.setText(track.getTitle());
			txtMinAlbum.setText(track.getAlbum());
			txtExpCurPos.setText(Utilities.secondsToHMSString(0L));
			txtExpDuration.setText(Utilities.secondsToHMSString(track.getDuration()));
			
			sbExpCurPos.setRangeValues(0, track.getDuration());
			sbExpCurPos.setSelectedMaxValue(0);
		}
	}

	
	/**
	 * Only the max thumb moves, because this bar uses it as the play position.
	 */
	@Override
	public void onTrackCurrentPositionChange(long position)
	{
		txtExpCurPos.setText(Utilities.secondsToHMSString(position));
		sbExpCurPos.setSelectedMaxValue(position);
	}


	@Override
	public void onPlayPauseStateChange()
	{
		btnExpPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
		btnMinPlayPause.setSelected(MusicPlayer.getSharedInstance().isPlaying());
	}

	
	/**
	 * Only the position bar seeks the player, using the max thumb truncated to int. The Evnenex
	 * bar's values are read when the tick is tapped.
	 */
	@Override
	public void onCustomSeekBarValuesChanged(CustomSeekBar bar, Number minValue, Number maxValue)
	{
		if ( bar == sbExpCurPos )
		{
			MusicPlayer.getSharedInstance().changeTrackCurrentPosition(maxValue.intValue());
		}
	}

	
	/**
	 * While a drag is in progress only the labels change, so the player is not sought on every
	 * step.
	 */
	@Override
	public void onCustomSeekBarValuesChanging(CustomSeekBar bar, Number minValue, Number maxValue)
	{
		if ( bar == sbExpCurPos )
		{
			txtExpCurPos.setText(Utilities.secondsToHMSString(maxValue.intValue()));
		} else if ( bar == sbExpEvnenex )
        {
            txtExpJMMin.setText(Utilities.secondsToHMSString(minValue.intValue()));
            txtExpJMMax.setText(Utilities.secondsToHMSString(maxValue.intValue()));
        }
	}
	
	
	/**
	 * Defaults to the whole track, and reads the range bar only while the expanded container is
	 * visible. A minimized panel with a 240-second track therefore saves 0 to 240. A current track
	 * must exist, since getDuration is called on it.
	 */
	public void addSegmentToEvnenex()
    {		
		Track currentTrack = MusicPlayer.getSharedInstance().getCurrentTrack();
		int minValue = 0;
		int maxValue = (int)currentTrack.getDuration();
		
		if ( expandedContainer.getVisibility() == View.VISIBLE )
		{
			minValue = sbExpEvnenex.getSelectedMinValue().intValue();
			maxValue = sbExpEvnenex.getSelectedMaxValue().intValue();
		}
		
		// The segment is saved before the mode is left, while the range bar still holds the chosen
		// thumbs.
		MusicPlayer.getSharedInstance().getMoodsHandler().saveSegmentedTrackToEvnenex(currentTrack, minValue, maxValue);
				
		com.evnenex.utils.Utilities.showToast(context, "Segment added to Evnenex");
		// Leaves Evnenex mode after saving, so the normal controls are shown again.
		this.toggleEvnenex();
		
		// The host is told about the new Evnenex entry only if it listens for Evnenex changes.
		if ( context instanceof OnEvnenexTracksChangeListener )
		{
			((OnEvnenexTracksChangeListener)context).onEvnenexTrackAdded();
		}
    }


	/**
	 * Turns the user's switch change into enabling or disabling the adapter. Without an adapter
	 * the switch changes but nothing else happens.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if ( mBluetoothAdapter != null )
		{
	        if ( isChecked )
	        {
	            mBluetoothAdapter.enable();
	        } else {
	            mBluetoothAdapter.disable();
	        }
		}
	}
}
