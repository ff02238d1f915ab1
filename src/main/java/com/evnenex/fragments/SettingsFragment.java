/*
 * A settings screen that copies the stored preferences into private working fields, lets the user
 * change them through radio and check-box images, and writes them back only on save. onCreateView
 * inflates a layout chosen by the saved theme, binds the views, then fills the fields from the
 * Settings singleton and marks the matching indicators. Every click goes through onClick, which
 * calls a handler that updates one field and its images. Ids it does not list go to the
 * collapsible-section logic, which animates a section and, for nested sections, its parent. Save
 * copies the fields back to Settings, flags the change, removes the fragment and sets the shared
 * MusicPlayer's fade options; cancel removes it without writing. A folder scan queries the device
 * media store for music under the chosen folders and adds tracks whose path is not yet in the
 * library.
 */
package com.evnenex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evnenex.R;
import com.evnenex.animations.DimensionsChangeAnimation;
import com.evnenex.dialogs.FaqDialog;
import com.evnenex.dialogs.FolderScanDialog;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.database.DatabaseHandler;
import com.pelnotra.handlers.TracksHandler;
import com.pelnotra.models.Track;

import java.util.ArrayList;
import java.util.HashMap;

//--------------------------------------------------------------------//Class Starts//-----------------------------------------------------------------------------//
public class SettingsFragment extends BaseFragment 
{

    /**
     * These are working copies of the preferences. They are filled in
     * adjustViewsAccordingToPreferences and changed only by the click handlers. They reach
     * Settings only in save, so cancel discards any edits. The Boolean fields are unboxed wherever
     * they are tested or toggled.
     */
    private String sideControl;
    private String theme;
    private String fontName;
    private Boolean showImageQuote;
    /**
     * quoteOnMood and hi5Msg are only used to fill the EditTexts. Save reads the text back from
     * the EditTexts, not from these fields.
     */
    private String quoteOnMood;
    private String playerControl;
    private String hi5Msg;
    private Boolean keepScreenOn;
    /**
     * Held as an int, while the option constants are strings. Both are parsed with
     * Integer.parseInt before they are compared or assigned.
     */
    private int rotationDuration;
    private Boolean continuousPlay;
    private Boolean ignoreShortTracks;
    private Boolean hideUnknownArtist;
    private Boolean hideUnknownAlbum;
    private Boolean autoPlayHeadset;
    private Boolean autoPlayBluetooth;
    private Boolean downloadOnWifi;
    private String trackFade;
    /**
     * An int like rotationDuration. It is compared against the parsed five-second fade option.
     */
    private int trackFadeDuration;

    /**
     * The root layout, handed to the folder-scan dialog as its host.
     */
    @Bind (R.id.mainContainer) 		 RelativeLayout mainContainer;

    /**
     * Visible only when Settings does not report the paid app; see onCreateView.
     */
    @Bind (R.id.btnPaidVersion)      TextView btnPaidVersion;

    /**
     * Each radio indicator is an ImageView. Handlers draw a group as checked or unchecked by
     * setting drawables, not by using platform RadioButtons.
     */
    @Bind (R.id.rbSideControlNormal) ImageView rbSideControlNormal;
    @Bind (R.id.rbSideControlRight)  ImageView rbSideControlRight;
    @Bind (R.id.rbSideControlLeft)   ImageView rbSideControlLeft;

    @Bind (R.id.rbThemeRed)          ImageView rbThemeRed;
    @Bind (R.id.rbThemeBlack)        ImageView rbThemeBlack;
    @Bind (R.id.rbThemeKeyboard)     ImageView rbThemeKeyboard;
    /**
     * The keyboard-theme row, visible only in the paid app. Its visibility also decides whether
     * the themes section opens to 90dp or 60dp.
     */
    @Bind (R.id.btnThemeKeyboard)    LinearLayout btnThemeKeyboard;

    @Bind (R.id.rbFontHN)            ImageView rbFontHN;
    @Bind (R.id.rbFontLS)            ImageView rbFontLS;
    @Bind (R.id.rbFontRR)            ImageView rbFontRR;
    @Bind (R.id.rbFontRC)            ImageView rbFontRC;
    @Bind (R.id.rbFontOS)            ImageView rbFontOS;
    @Bind (R.id.rbFontSS)            ImageView rbFontSS;

    @Bind (R.id.rbShowImgQuoteOn)    ImageView rbShowImgQuoteOn;
    @Bind (R.id.rbShowImgQuoteOff)   ImageView rbShowImgQuoteOff;
    /**
     * Text inputs are read in save; an empty input keeps the previously stored text.
     */
    @Bind (R.id.etQuoteOnMood)       EditText etQuoteOnMood;

    @Bind (R.id.rbPlayerControlExpanded)  ImageView rbPlayerControlExpanded;
    @Bind (R.id.rbPlayerControlMinimized) ImageView rbPlayerControlMinimized;
    @Bind (R.id.rbPlayerControlFlippable) ImageView rbPlayerControlFlippable;

    @Bind (R.id.etHi5Msg)                 EditText etHi5Msg;

    /**
     * Check-box indicators, each paired with one Boolean working field and one toggle handler.
     */
    @Bind (R.id.cbKeepScreenOn)              ImageView cbKeepScreenOn;
    @Bind (R.id.rbRotate5sec)                ImageView rbRotate5sec;
    @Bind (R.id.rbRotate10sec)               ImageView rbRotate10sec;
    @Bind (R.id.cbMoodContinuousPlay)        ImageView cbMoodContinuousPlay;

    @Bind (R.id.cbIgnoreShortTracks)         ImageView cbIgnoreShortTracks;
    @Bind (R.id.cbHideUnknownArtist)         ImageView cbHideUnknownArtist;
    @Bind (R.id.cbHideUnknownAlbum)          ImageView cbHideUnknownAlbum;
    @Bind (R.id.cbAutoPlayHeadset)           ImageView cbAutoPlayHeadset;
    @Bind (R.id.cbAutoPlayBluetooth)         ImageView cbAutoPlayBluetooth;
    @Bind (R.id.cbDownloadOnWifi)            ImageView cbDownloadOnWifi;

    @Bind (R.id.rbTrackFadeDisable)           ImageView rbTrackFadeDisable;
    @Bind (R.id.rbTrackFadeCross)             ImageView rbTrackFadeCross;
    @Bind (R.id.rbTrackFadeOutIn)             ImageView rbTrackFadeOutIn;
    @Bind (R.id.rbTrackFade5Sec)              ImageView rbTrackFade5Sec;
    @Bind (R.id.rbTrackFade10Sec)             ImageView rbTrackFade10Sec;

    /**
     * Each section pairs a container, whose height is animated between zero and an open height,
     * with an arrow that shows the current state. Height zero means closed.
     */
    @Bind (R.id.llContainerLayout)     LinearLayout llContainerLayout;
    @Bind (R.id.imgArrowLayout)       ImageView imgArrowLayout;

    @Bind (R.id.llContainerThemes)     LinearLayout llContainerThemes;
    @Bind (R.id.imgArrowThemes)       ImageView imgArrowThemes;

    @Bind (R.id.llContainerFont)     LinearLayout llContainerFont;
    @Bind (R.id.imgArrowFont)       ImageView imgArrowFont;

    @Bind (R.id.llContainerCover)     LinearLayout llContainerCover;
    @Bind (R.id.imgArrowCover)       ImageView imgArrowCover;

    @Bind (R.id.llContainerQuote)     LinearLayout llContainerQuote;
    @Bind (R.id.imgArrowQuote)       ImageView imgArrowQuote;

    @Bind (R.id.llContainerPlayer)     LinearLayout llContainerPlayer;
    @Bind (R.id.imgArrowPlayer)       ImageView imgArrowPlayer;

    @Bind (R.id.llContainerHi5)   LinearLayout llContainerHi5;
    @Bind (R.id.imgArrowHi5)     ImageView imgArrowHi5;

    @Bind (R.id.llContainerRotation)     LinearLayout llContainerRotation;
    @Bind (R.id.imgArrowRotation)       ImageView imgArrowRotation;

    @Bind (R.id.llContainerFadeTransition)     LinearLayout llContainerFadeTransition;
    @Bind (R.id.imgArrowFadeTransition)       ImageView imgArrowFadeTransition;

    @Bind (R.id.llContainerFadeDuration)     LinearLayout llContainerFadeDuration;
    @Bind (R.id.imgArrowFadeDuration)       ImageView imgArrowFadeDuration;

    @Bind (R.id.llContainerMetaData)     LinearLayout llContainerMetaData;
    @Bind (R.id.imgArrowMetaData)       ImageView imgArrowMetaData;

    @Bind (R.id.llContainerAutoPlay)  LinearLayout llContainerAutoPlay;
    @Bind (R.id.imgArrowAutoPlay)    ImageView imgArrowAutoPlay;

    @Bind (R.id.llContainerAbout)     LinearLayout llContainerAbout;
    @Bind (R.id.imgArrowAbout)       ImageView imgArrowAbout;

    @Bind (R.id.llContainerAudio)     LinearLayout llContainerAudio;
    @Bind (R.id.imgArrowAudio)       ImageView imgArrowAudio;

    @Bind (R.id.llContainerTrackPlay)       LinearLayout llContainerTrackPlay;
    @Bind (R.id.imgArrowTrackPlay)         ImageView imgArrowTrackPlay;

    /**
     * The parent of seven sections. Its open height is the sum of their current heights plus 30dp
     * for each of them.
     */
    @Bind (R.id.llContainerInterface)     LinearLayout llContainerInterface;
    @Bind (R.id.imgArrowInterface)       ImageView imgArrowInterface;

//------------------------------------------------------------------------------//Initialize//------------------------------------------------------------------------------//

    public SettingsFragment()
    {
        // isFullScreen is inherited from BaseFragment. Setting it in the constructor means it is
        // already true before any lifecycle callback.
        isFullScreen = true;
    }

    @Override
    public String getName()
    {
        // A fixed literal, so the name stays the same wherever it is compared.
        return "SettingsFragment";
    }

//------------------------------------------------------------------------------//Create View//-------------------------------------------------------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout follows the theme saved in Settings, not the one picked on this screen. A
        // newly picked theme therefore appears here only after save, once the fragment is created
        // again.
        View rootView = createViewHelper(inflater, container);
        // Binding must come before adjustViewsAccordingToPreferences, which writes to the bound
        // indicator views.
        ButterKnife.bind(this, rootView);
        adjustViewsAccordingToPreferences();

        // Exactly one of the keyboard-theme row and the paid-version button is made visible.
        if (Settings.getInstance().isPaidApp())
        {
            btnThemeKeyboard.setVisibility(View.VISIBLE);
            btnPaidVersion.setVisibility(View.GONE);
        }
        else
        {
            btnThemeKeyboard.setVisibility(View.GONE);
            btnPaidVersion.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Picks the layout from the stored theme. Black and keyboard both use the black layout; any
     * other value, including an unknown one, uses the red layout. equals is called on getTheme's
     * result, so that result must not be null.
     */
    private View createViewHelper(LayoutInflater inflater, ViewGroup container)
    {
        View rootView;
        String theme = Settings.getInstance().getTheme();

        if (theme.equals(Constants.THEME_OPTIONS.BLACK))
            rootView = inflater.inflate(R.layout.fragment_settings_black, container, false);
        else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rootView = inflater.inflate(R.layout.fragment_settings_black, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_settings_red, container, false);

        return rootView;
    }

//----------------------------------------------------------------------------//Helper Methods//-----------------------------------------------------------------------------//

    private void adjustViewsAccordingToPreferences()
    {
        //Initialise preferences...
        Settings settings = Settings.getInstance();

        // Every preference is copied into its working field first, and the indicators below are
        // then marked from these fields. A multi-choice value that matches none of the earlier
        // options falls to the last branch: an unknown side control checks Left, an unknown theme
        // Black, an unknown player control Flippable and an unknown fade OutIn. The font is the
        // exception: if it matches none of the six names, no font is checked. Only the checked
        // image is set here, and the other images keep whatever the layout gives them.
        sideControl = settings.getSideControls();
        theme = settings.getTheme();
        fontName = settings.getFontName();
        // These Boolean preferences each drive a field and a check-box or radio image, and they
        // are unboxed in the if tests below.
        showImageQuote = settings.getShowImgQuoteOnMood();
        quoteOnMood = settings.getQuoteOnMood();
        playerControl = settings.getPlayerControl();
        hi5Msg = settings.getHi5Msg();
        keepScreenOn = settings.getKeepScreenOn();
        // Compared below against the parsed five-second option, so any other value checks the
        // ten-second indicator, not just the ten-second value. For example, a stored 7 would show
        // as ten seconds and, unless the user picks again, would be saved back as 7.
        rotationDuration = settings.getMoodCircleRotateDuration();
        continuousPlay = settings.getMoodCircleContinuousPlay();
        ignoreShortTracks = settings.getIgnoreShortTracks();
        hideUnknownArtist = settings.getHideUnknownArtist();
        hideUnknownAlbum = settings.getHideUnknownAlbum();
        autoPlayHeadset = settings.getAutoPlayHeadset();
        autoPlayBluetooth = settings.getAutoPlayBluetooth();
        downloadOnWifi = settings.getDownloadOnWifi();
        trackFade = settings.getTrackFade();
        // Handled like rotationDuration: only an exact match with the parsed five-second fade
        // option checks the five-second indicator.
        trackFadeDuration = settings.getTrackFadeDuration();

        //Initialise the views with the right default...
        //SideControls....
        if (sideControl.equals(Constants.SIDE_CONTROL_OPTIONS.NORMAL))
            rbSideControlNormal.setImageResource(R.drawable.radio_checked_white);
        else if (sideControl.equals(Constants.SIDE_CONTROL_OPTIONS.RIGHT))
            rbSideControlRight.setImageResource(R.drawable.radio_checked_white);
        else
            rbSideControlLeft.setImageResource(R.drawable.radio_checked_white);

        //Theme...
        if (theme.equals(Constants.THEME_OPTIONS.RED))
            rbThemeRed.setImageResource(R.drawable.radio_checked_white);
        else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD))
            rbThemeKeyboard.setImageResource(R.drawable.radio_checked_white);
        else
            rbThemeBlack.setImageResource(R.drawable.radio_checked_white);

        //Font...
        if (fontName.equals(Constants.FONTS_OPTIONS.HELVETICA_NEUE))
            rbFontHN.setImageResource(R.drawable.radio_checked_white);
        else if (fontName.equals(Constants.FONTS_OPTIONS.LINOTTE_SEMI_BOLD))
            rbFontLS.setImageResource(R.drawable.radio_checked_white);
        else if (fontName.equals(Constants.FONTS_OPTIONS.ROBOTO_REGULAR))
            rbFontRR.setImageResource(R.drawable.radio_checked_white);
        else if (fontName.equals(Constants.FONTS_OPTIONS.ROBOTO_CONDENSED))
            rbFontRC.setImageResource(R.drawable.radio_checked_white);
        else if (fontName.equals(Constants.FONTS_OPTIONS.OPEN_SANS))
            rbFontOS.setImageResource(R.drawable.radio_checked_white);
        else if (fontName.equals(Constants.FONTS_OPTIONS.SOURCE_SANS))
            rbFontSS.setImageResource(R.drawable.radio_checked_white);

        //Image Quote...
        if (showImageQuote)
            rbShowImgQuoteOn.setImageResource(R.drawable.radio_checked_white);
        else
            rbShowImgQuoteOff.setImageResource(R.drawable.radio_checked_white);

        //Quote...
        etQuoteOnMood.setText(quoteOnMood);

        //Player Control...
        if (playerControl.equals(Constants.PLAYER_CONTROL_OPTIONS.EXPANDED))
            rbPlayerControlExpanded.setImageResource(R.drawable.radio_checked_white);
        else if (playerControl.equals(Constants.PLAYER_CONTROL_OPTIONS.MINIMIZED))
            rbPlayerControlMinimized.setImageResource(R.drawable.radio_checked_white);
        else
            rbPlayerControlFlippable.setImageResource(R.drawable.radio_checked_white);

        //Hi5...
        etHi5Msg.setText(hi5Msg);

        //Keep Screen ON...
        if (keepScreenOn)
            cbKeepScreenOn.setImageResource(R.drawable.checkbox_selected);
        else
            cbKeepScreenOn.setImageResource(R.drawable.checkbox_unselected);

        //RotationDuration...
        if (rotationDuration == Integer.parseInt(Constants.MOOD_CIRCLE_ROTATE_DURATION_OPTIONS.SEC_5))
            rbRotate5sec.setImageResource(R.drawable.radio_checked_white);
        else
            rbRotate10sec.setImageResource(R.drawable.radio_checked_white);

        //ContinuousPlay...
        if (continuousPlay)
            cbMoodContinuousPlay.setImageResource(R.drawable.checkbox_selected);
        else
            cbMoodContinuousPlay.setImageResource(R.drawable.checkbox_unselected);

        //IgnoreShortTrack...
        if (ignoreShortTracks)
            cbIgnoreShortTracks.setImageResource(R.drawable.checkbox_selected);
        else
            cbIgnoreShortTracks.setImageResource(R.drawable.checkbox_unselected);

        //HideUnknownArtist...
        if (hideUnknownArtist)
            cbHideUnknownArtist.setImageResource(R.drawable.checkbox_selected);
        else
            cbHideUnknownArtist.setImageResource(R.drawable.checkbox_unselected);

        //HideUnknownAlbum...
        if (hideUnknownAlbum)
            cbHideUnknownAlbum.setImageResource(R.drawable.checkbox_selected);
        else
            cbHideUnknownAlbum.setImageResource(R.drawable.checkbox_unselected);

        //AutoPlayHeadset...
        if (autoPlayHeadset)
            cbAutoPlayHeadset.setImageResource(R.drawable.checkbox_selected);
        else
            cbAutoPlayHeadset.setImageResource(R.drawable.checkbox_unselected);

        //AutoPlayBluetooth...
        if (autoPlayBluetooth)
            cbAutoPlayBluetooth.setImageResource(R.drawable.checkbox_selected);
        else
            cbAutoPlayBluetooth.setImageResource(R.drawable.checkbox_unselected);

        //DownloadOnWifi...
        if (downloadOnWifi)
            cbDownloadOnWifi.setImageResource(R.drawable.checkbox_selected);
        else
            cbDownloadOnWifi.setImageResource(R.drawable.checkbox_unselected);

        //TrackFade...
        if (trackFade.equals(Constants.TRACK_FADE_OPTIONS.DISABLE))
            rbTrackFadeDisable.setImageResource(R.drawable.radio_checked_white);
        else if (trackFade.equals(Constants.TRACK_FADE_OPTIONS.CROSS))
            rbTrackFadeCross.setImageResource(R.drawable.radio_checked_white);
        else
            rbTrackFadeOutIn.setImageResource(R.drawable.radio_checked_white);

        //TrackFadeDuration...
        if (trackFadeDuration == Integer.parseInt(Constants.TRACK_FADE_DURATION_OPTIONS.SEC_5))
            rbTrackFade5Sec.setImageResource(R.drawable.radio_checked_white);
        else
            rbTrackFade10Sec.setImageResource(R.drawable.radio_checked_white);
    }


//--------------------------------------------------------------------------------//Click Listener//--------------------------------------------------------------------------------//

    @Override
    public void onClick(View view)
    {
        // Dispatches by view id. Each radio group has one handler that reads the id again to pick
        // the option, and each toggle has a handler with no argument. Ids not listed here, such as
        // the section header rows, go to handleToggleContainer, which ignores any id it does not
        // know.
        switch (view.getId())
        {
            // Save and cancel both remove this fragment, but only save writes the working fields.
            case R.id.btnSave: save(); break;
            case R.id.btnCancel: onCancel(); break;

            // The paid-version button is clickable only while visible, which is only in the free
            // app.
            case R.id.btnPaidVersion: openPaidVersion(); break;
            case R.id.btnRate: openRate(); break;

            case R.id.btnSideControlNormal:
            case R.id.btnSideControlRight:
            case R.id.btnSideControlLeft: setSideControls(view); break;

            case R.id.btnThemeRed:
            case R.id.btnThemeBlack:
            case R.id.btnThemeKeyboard: setTheme(view); break;

            case R.id.btnFontHN:
            case R.id.btnFontLS:
            case R.id.btnFontRR:
            case R.id.btnFontRC:
            case R.id.btnFontOS:
            case R.id.btnFontSS: setFont(view); break;

            case R.id.btnShowImgQuoteOn:
            case R.id.btnShowImgQuoteOff: setShowImageQuote(view); break;

            case R.id.btnPlayerControlExpanded:
            case R.id.btnPlayerControlMinimized:
            case R.id.btnPlayerControlFlippable: setPlayerControl(view); break;

            case R.id.btnKeepScreenOn: toggleKeepScreenOn(); break;

            case R.id.btnRotate5sec:
            case R.id.btnRotate10sec: setRotateDuration(view); break;

            case R.id.btnMoodContinuousPlay: toggleMoodContinuousPlay(); break;

            case R.id.btnIgnoreShortTracks: toggleIgnoreShortTracks(); break;
            // Choosing folders opens a dialog whose success callback runs the same scan as the
            // scan button.
            case R.id.btnChooseFolderScan: chooseFolderScan(); break;
            case R.id.btnDoFolderScan: doFolderScan(); break;
            case R.id.btnHideUnknownArtist: toggleHideUnknownArtist(); break;
            case R.id.btnHideUnknownAlbum: toggleHideUnknownAlbum(); break;

            case R.id.btnAutoPlayHeadset: toggleAutoPlayHeadset(); break;
            case R.id.btnAutoPlayBluetooth: toggleAutoPlayBluetooth(); break;

            case R.id.btnDownloadOnWifi: toggleDownloadOnWifi(); break;

            // The id btnTrackFadeDisalbe is used as declared, and setTrackFade matches the same
            // id.
            case R.id.btnTrackFadeDisalbe:
            case R.id.btnTrackFadeCross:
            case R.id.btnTrackFadeOutIn: setTrackFade(view); break;

            case R.id.btnTrackFade5Sec:
            case R.id.btnTrackFade10Sec: setTrackFadeDuration(view); break;

            case R.id.btnFaq: openFaq(); break;
            case R.id.btnSendError: sendError(); break;
            case R.id.btnHowToVideos: openHowTo(); break;

            // Any unmatched id reaches the section toggle logic, so a clickable view added to the
            // layout without a case here does nothing.
            default:   handleToggleContainer(view); break;
        }
    }

    /**
     * Leaves without touching Settings, so the working fields are lost with the fragment. Nothing
     * happens if the host context is not a FragmentChangeHandler.
     */
    private void onCancel()
    {
        if (context instanceof FragmentChangeHandler)
            ((FragmentChangeHandler) context).removeFragmentFromStack();
    }

    private void save()
    {
        // The setters update the singleton, and saveSettings further down persists them. The order
        // of setters does not matter, except for the short-track check.
        Settings settings = Settings.getInstance();

        // Choice fields are written every time, even when they are unchanged.
        settings.setSideControls(sideControl);
        settings.setTheme(theme);
        settings.setFontName(fontName);
        settings.setShowImgQuoteOnMood(showImageQuote);

        // An empty quote field leaves the stored quote as it was, rather than saving an empty
        // string.
        if (!etQuoteOnMood.getText().toString().isEmpty())
            settings.setQuoteOnMood(etQuoteOnMood.getText().toString());

        settings.setPlayerControl(playerControl);

        // The Hi5 message follows the same rule: empty input keeps the stored message.
        if (!etHi5Msg.getText().toString().isEmpty())
            settings.setHi5Msg(etHi5Msg.getText().toString());

        settings.setKeepScreenOn(keepScreenOn);
        settings.setMoodCircleRotateDuration(rotationDuration);
        settings.setMoodCircleContinuousPlay(continuousPlay);

        // This must run before setIgnoreShortTracks below. It compares the stored value with the
        // working one, so the player's filtered list is rebuilt only when the flag actually
        // changes.
        if (settings.getIgnoreShortTracks() != ignoreShortTracks)
            MusicPlayer.getSharedInstance().refreshFilteredTracks(ignoreShortTracks);

        settings.setIgnoreShortTracks(ignoreShortTracks);
        settings.setHideUnknownArtist(hideUnknownArtist);
        settings.setHideUnknownAlbum(hideUnknownAlbum);
        settings.setAutoPlayHeadset(autoPlayHeadset);
        settings.setAutoPlayBluetooth(autoPlayBluetooth);
        settings.setDownloadOnWifi(downloadOnWifi);

        settings.setTrackFade(trackFade);
        settings.setTrackFadeDuration(trackFadeDuration);

        // Persists the values set above. The next line then stores the string "true" under
        // SETTINGS_CHANGED through Utilities, for code elsewhere to read.
        settings.saveSettings();
        //Flags that the settings have been changed...
        Utilities.saveValueForKey(context, "true", Constants.KEYS.SETTINGS_CHANGED);

        //On save, this fragment gets removed from the stack...
        if (context instanceof FragmentChangeHandler)
            ((FragmentChangeHandler) context).removeFragmentFromStack();

        //Crossfade settings...
        MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();

        // The fade mode maps to two player flags: cross sets crossFade only, out-in sets fadeOutIn
        // only, and anything else clears both. Both setters are called in every branch, so an
        // earlier mode cannot stay on. The fade delta then comes from Settings after saving, so it
        // equals trackFadeDuration.
        if (trackFade.equals(Constants.TRACK_FADE_OPTIONS.CROSS))
        {
            musicPlayer.setCrossFade(true);
            musicPlayer.setFadeOutIn(false);
        }
        //OutIn...
        else if (trackFade.equals(Constants.TRACK_FADE_OPTIONS.OUT_IN))
        {
            musicPlayer.setCrossFade(false);
            musicPlayer.setFadeOutIn(true);
        }
        //Disable
        else
        {
            musicPlayer.setCrossFade(false);
            musicPlayer.setFadeOutIn(false);
        }

        //Finally set the fadeDelta using the saved fade duration...
        musicPlayer.setFadeDelta(Settings.getInstance().getTrackFadeDuration());
    }

//----------------------------------------------------------------------------------//Handlers//----------------------------------------------------------------------------------//

    private void setSideControls(View view)
    {
        // Each radio handler first resets every indicator in its group to unchecked, then checks
        // the clicked option and stores its value, so exactly one stays checked. An id outside the
        // group would leave all of them unchecked and the field unchanged.
        rbSideControlNormal.setImageResource(R.drawable.radio_unchecked_white);
        rbSideControlRight.setImageResource(R.drawable.radio_unchecked_white);
        rbSideControlLeft.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnSideControlNormal:
                sideControl = Constants.SIDE_CONTROL_OPTIONS.NORMAL;
                rbSideControlNormal.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnSideControlRight:
                sideControl = Constants.SIDE_CONTROL_OPTIONS.RIGHT;
                rbSideControlRight.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnSideControlLeft:
                sideControl = Constants.SIDE_CONTROL_OPTIONS.LEFT;
                rbSideControlLeft.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void setTheme(View view)
    {
        // Same reset-then-check pattern for the three themes.
        rbThemeRed.setImageResource(R.drawable.radio_unchecked_white);
        rbThemeKeyboard.setImageResource(R.drawable.radio_unchecked_white);
        rbThemeBlack.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnThemeRed:
                // Picking a theme does not re-inflate this screen. createViewHelper reads the
                // saved theme the next time the fragment is created.
                theme = Constants.THEME_OPTIONS.RED;
                rbThemeRed.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnThemeBlack:
                theme = Constants.THEME_OPTIONS.BLACK;
                rbThemeBlack.setImageResource(R.drawable.radio_checked_white);
                break;

            // Reachable only when the paid app shows the keyboard-theme row.
            case R.id.btnThemeKeyboard:
                theme = Constants.THEME_OPTIONS.KEYBOARD;
                rbThemeKeyboard.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void setFont(View view)
    {
        // All six font indicators are cleared before the clicked one is checked.
        rbFontHN.setImageResource(R.drawable.radio_unchecked_white);
        rbFontLS.setImageResource(R.drawable.radio_unchecked_white);
        rbFontRR.setImageResource(R.drawable.radio_unchecked_white);
        rbFontRC.setImageResource(R.drawable.radio_unchecked_white);
        rbFontOS.setImageResource(R.drawable.radio_unchecked_white);
        rbFontSS.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnFontHN:
                fontName = Constants.FONTS_OPTIONS.HELVETICA_NEUE;
                rbFontHN.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnFontLS:
                fontName = Constants.FONTS_OPTIONS.LINOTTE_SEMI_BOLD;
                rbFontLS.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnFontRR:
                fontName = Constants.FONTS_OPTIONS.ROBOTO_REGULAR;
                rbFontRR.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnFontRC:
                fontName = Constants.FONTS_OPTIONS.ROBOTO_CONDENSED;
                rbFontRC.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnFontOS:
                fontName = Constants.FONTS_OPTIONS.OPEN_SANS;
                rbFontOS.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnFontSS:
                fontName = Constants.FONTS_OPTIONS.SOURCE_SANS;
                rbFontSS.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void setShowImageQuote(View view)
    {
        // The image-quote group keeps its Boolean field and its two images in step.
        rbShowImgQuoteOn.setImageResource(R.drawable.radio_unchecked_white);
        rbShowImgQuoteOff.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnShowImgQuoteOn:
                showImageQuote = true;
                rbShowImgQuoteOn.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnShowImgQuoteOff:
                showImageQuote = false;
                rbShowImgQuoteOff.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void setPlayerControl(View view)
    {
        // Same pattern for the three player-control options.
        rbPlayerControlExpanded.setImageResource(R.drawable.radio_unchecked_white);
        rbPlayerControlMinimized.setImageResource(R.drawable.radio_unchecked_white);
        rbPlayerControlFlippable.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnPlayerControlExpanded:
                playerControl = Constants.PLAYER_CONTROL_OPTIONS.EXPANDED;
                rbPlayerControlExpanded.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnPlayerControlMinimized:
                playerControl = Constants.PLAYER_CONTROL_OPTIONS.MINIMIZED;
                rbPlayerControlMinimized.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnPlayerControlFlippable:
                playerControl = Constants.PLAYER_CONTROL_OPTIONS.FLIPPABLE;
                rbPlayerControlFlippable.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void toggleKeepScreenOn()
    {
        // Each toggle flips its working flag and redraws its check box. Nothing is stored until
        // save.
        keepScreenOn = !keepScreenOn;

        if (keepScreenOn)
            cbKeepScreenOn.setImageResource(R.drawable.checkbox_selected);
        else
            cbKeepScreenOn.setImageResource(R.drawable.checkbox_unselected);
    }

    private void setRotateDuration(View view)
    {
        // Rotation options are string constants, parsed to match the int that Settings stores.
        rbRotate5sec.setImageResource(R.drawable.radio_unchecked_white);
        rbRotate10sec.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnRotate5sec:
                rotationDuration = Integer.parseInt(Constants.MOOD_CIRCLE_ROTATE_DURATION_OPTIONS.SEC_5);
                rbRotate5sec.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnRotate10sec:
                rotationDuration = Integer.parseInt(Constants.MOOD_CIRCLE_ROTATE_DURATION_OPTIONS.SEC_10);
                rbRotate10sec.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void toggleMoodContinuousPlay()
    {
        continuousPlay = !continuousPlay;

        if (continuousPlay)
            cbMoodContinuousPlay.setImageResource(R.drawable.checkbox_selected);
        else
            cbMoodContinuousPlay.setImageResource(R.drawable.checkbox_unselected);
    }

    private void toggleIgnoreShortTracks()
    {
        // A change to this flag is acted on only in save, which compares it with the stored value.
        ignoreShortTracks = !ignoreShortTracks;

        if (ignoreShortTracks)
            cbIgnoreShortTracks.setImageResource(R.drawable.checkbox_selected);
        else
            cbIgnoreShortTracks.setImageResource(R.drawable.checkbox_unselected);
    }

    /**
     * The dialog's success callback runs doFolderScan straight away, so confirming the dialog also
     * scans.
     */
    private void chooseFolderScan()
    {
        FolderScanDialog folderScanDialog = new FolderScanDialog(context, new FolderScanDialog.OnFolderScanDialogSuccessListener()
        {
            @Override
            public void onFolderScanDialogSuccess()
            {
                doFolderScan();
            }
        });

        folderScanDialog.showIn(mainContainer);
    }

    private void doFolderScan()
    {
        // The folder list comes straight from Settings rather than from any working field on this
        // screen.
        ArrayList<String> folderScanPaths = Settings.getInstance().getFolderScanPaths();

        // An empty list stops here. This also keeps getRawTracksWithPaths from building a
        // selection with no path terms.
        if (folderScanPaths.size() == 0)
            Utilities.showToast(context, "No folder selected for scan.");
        else
        {
            ArrayList<HashMap<String, String>> rawTracks = getRawTracksWithPaths(folderScanPaths);
            ArrayList<Track> newTracks = new ArrayList<>();

            DatabaseHandler databaseHandler = DatabaseHandler.getSharedInstance(context);
            TracksHandler tracksHandler = MusicPlayer.getSharedInstance().getTracksHandler();

            // Ids are assigned by pre-incrementing, so the first new track gets one more than this
            // value. With 40 returned here, new tracks get 41, 42 and so on.
            int nextTrackId = databaseHandler.getNextTrackId();

            for (HashMap<String, String> rawTrack : rawTracks)
            {
                // A raw track counts as already in the library when the handler finds a track with
                // the same file path.
                Track track = tracksHandler.getTrackWithStoragePath(rawTrack.get("storagePath"));

                // Only unknown paths create a Track. Numeric fields arrive as strings from
                // getRawTracksWithPaths and are parsed back here. Two constructor arguments are
                // filled with literal zeros instead of media-store values.
                if (track == null)
                {
                    Track newTrack = new Track
                    (
                        ++nextTrackId,
                        Long.parseLong(rawTrack.get("duration")),
                        Long.parseLong(rawTrack.get("year")),
                        0,
                        Long.parseLong(rawTrack.get("createdAt")),
                        0,
                        Long.parseLong(rawTrack.get("albumId")),
                        Integer.parseInt(rawTrack.get("storageId")),
                        rawTrack.get("title"),
                        rawTrack.get("storagePath"),
                        rawTrack.get("album"),
                        rawTrack.get("artist")
                    );

                    newTracks.add(newTrack);
                    // Each new track is added to the in-memory handler right away, while the
                    // database write happens once, in bulk, after the loop.
                    tracksHandler.addTrack(newTrack);
                }
            }

            // The toast reports the number of tracks added. When none are new, nothing is written
            // to the database.
            if (newTracks.size() > 0)
            {
                MusicPlayer.getSharedInstance().saveNewTracksToDatabase(newTracks);
                Utilities.showToast(context, newTracks.size() + " new tracks found and added to library.");
            }

            else
                Utilities.showToast(context, " No new tracks found.");
        }
    }

    //Helper Method, queries the music tracks stored under the given folders...
    private ArrayList<HashMap<String, String>> getRawTracksWithPaths(ArrayList<String> folderScanPaths)
    {
        // Returns one map per matching music file, with every value held as a string. The list is
        // empty when nothing matches or the query returns no cursor.
        ArrayList<HashMap<String, String>> rawTracks = new ArrayList<>();

        //Uri
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        //Projection of the considerable columns
        String[] mediaProjection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA,
        };
        //Ordering the results in the ascending order as per titles
        String sortOrder = MediaStore.Audio.Media.TITLE + " asc ";

        // The selection limits results to rows flagged as music and to paths starting with any
        // chosen folder. For paths /a and /b it becomes "is_music != 0 AND (_data LIKE ? OR _data
        // LIKE ? OR ", with arguments "/a%" and "/b%".
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(MediaStore.Audio.Media.IS_MUSIC).append(" != 0 AND (");
        ArrayList<String> selectionArgs = new ArrayList<>();

        for (String path : folderScanPaths)
        {
            selectionBuilder
                    .append(MediaStore.Audio.Media.DATA)
                    .append(" LIKE ? OR ");
            // Folder paths are passed as bound arguments, not joined into the SQL text. The
            // trailing % turns each LIKE into a prefix match.
            selectionArgs.add(path + "%");
        }

        // Removes the last four characters, the trailing " OR ", and closes the bracket. This
        // relies on at least one path, which doFolderScan ensures.
        String selection = selectionBuilder.substring(0, selectionBuilder.toString().length() - 4) + ")";

        // Results come back sorted by title in ascending order, as sortOrder sets.
        Cursor mediaCursor = context.getContentResolver().query(uri, mediaProjection, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder);

        // A null cursor gives an empty list, not an error.
        if (mediaCursor != null)
        {
            while (mediaCursor.moveToNext())
            {
                HashMap<String, String> rawTrack = new HashMap<>();

                // Column indices follow the projection order, from 0 for _ID to 9 for DATA.
                // Numbers become strings through concatenation with "".
                rawTrack.put("storageId", "" + mediaCursor.getInt(0));
                rawTrack.put("title", mediaCursor.getString(1));
                rawTrack.put("displayName", mediaCursor.getString(2));

                String name = mediaCursor.getString(3);

                // The media store's unknown placeholder is replaced with the app's own
                // unknown-artist constant. Any other name is kept as given.
                if (MediaStore.UNKNOWN_STRING.equals(name))
                    name = Constants.UNKNOWN_ARTIST;

                rawTrack.put("artist", name);
                rawTrack.put("albumId", "" + mediaCursor.getLong(4));
                name = mediaCursor.getString(5);

                // The same replacement is made for the album name, using the unknown-album
                // constant.
                if (MediaStore.UNKNOWN_STRING.equals(name))
                    name = Constants.UNKNOWN_ALBUM;

                rawTrack.put("album", name); //5
                rawTrack.put("duration", "" + mediaCursor.getLong(6));
                rawTrack.put("createdAt", "" + mediaCursor.getLong(7));
                rawTrack.put("year", "" + mediaCursor.getLong(8));
                // The file path serves as the identity key that doFolderScan looks up in the
                // tracks handler.
                rawTrack.put("storagePath", mediaCursor.getString(9));

                rawTracks.add(rawTrack);
            }

            // Closed after the last row has been read, once the loop ends.
            mediaCursor.close();
        }

        return rawTracks;
    }

    private void toggleHideUnknownArtist()
    {
        hideUnknownArtist = !hideUnknownArtist;

        if (hideUnknownArtist)
            cbHideUnknownArtist.setImageResource(R.drawable.checkbox_selected);
        else
            cbHideUnknownArtist.setImageResource(R.drawable.checkbox_unselected);
    }

    private void toggleHideUnknownAlbum()
    {
        hideUnknownAlbum = !hideUnknownAlbum;

        if (hideUnknownAlbum)
            cbHideUnknownAlbum.setImageResource(R.drawable.checkbox_selected);
        else
            cbHideUnknownAlbum.setImageResource(R.drawable.checkbox_unselected);
    }

    private void toggleAutoPlayHeadset()
    {
        autoPlayHeadset = !autoPlayHeadset;

        if (autoPlayHeadset)
            cbAutoPlayHeadset.setImageResource(R.drawable.checkbox_selected);
        else
            cbAutoPlayHeadset.setImageResource(R.drawable.checkbox_unselected);
    }

    private void toggleAutoPlayBluetooth()
    {
        autoPlayBluetooth = !autoPlayBluetooth;

        if (autoPlayBluetooth)
            cbAutoPlayBluetooth.setImageResource(R.drawable.checkbox_selected);
        else
            cbAutoPlayBluetooth.setImageResource(R.drawable.checkbox_unselected);
    }

    private void toggleDownloadOnWifi()
    {
        downloadOnWifi = !downloadOnWifi;

        if (downloadOnWifi)
            cbDownloadOnWifi.setImageResource(R.drawable.checkbox_selected);
        else
            cbDownloadOnWifi.setImageResource(R.drawable.checkbox_unselected);
    }

    private void openFaq()
    {
        // Opens the FAQ dialog with the fragment's context; nothing on this screen changes.
        FaqDialog faqDialog = new FaqDialog(context);
        faqDialog.show();
    }

    private void sendError()
    {
        // Starts a chooser for ACTION_SEND, with the developer address as a one-element
        // EXTRA_EMAIL array and a fixed subject. No message body is added.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {Constants.DEVELOPER_EMAIL});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Evnenex Issue");
        context.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    private void openHowTo()
    {
        Utilities.openVideo(context, Constants.HOW_TO_VIDEOS_URL);
    }

    private void openPaidVersion()
    {
        // The store id of the paid app. The market: URI is tried first, and if no activity can
        // handle it, the same id is opened as a web store page.
        final String appPackageName = "com.example.joymixpro" ;

        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openRate()
    {
        // Rating is left to Utilities, which receives only the context.
        Utilities.openStoreForRating(context);
    }

    private void setTrackFade(View view)
    {
        // The fade-mode group is reset, then the clicked mode is checked and stored.
        rbTrackFadeDisable.setImageResource(R.drawable.radio_unchecked_white);
        rbTrackFadeCross.setImageResource(R.drawable.radio_unchecked_white);
        rbTrackFadeOutIn.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnTrackFadeDisalbe:
                trackFade = Constants.TRACK_FADE_OPTIONS.DISABLE;
                rbTrackFadeDisable.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnTrackFadeCross:
                trackFade = Constants.TRACK_FADE_OPTIONS.CROSS;
                rbTrackFadeCross.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnTrackFadeOutIn:
                trackFade = Constants.TRACK_FADE_OPTIONS.OUT_IN;
                rbTrackFadeOutIn.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

    private void setTrackFadeDuration(View view)
    {
        // The fade-duration group is reset, then the parsed option is stored.
        rbTrackFade5Sec.setImageResource(R.drawable.radio_unchecked_white);
        rbTrackFade10Sec.setImageResource(R.drawable.radio_unchecked_white);

        switch (view.getId())
        {
            case R.id.btnTrackFade5Sec:
                trackFadeDuration = Integer.parseInt(Constants.TRACK_FADE_DURATION_OPTIONS.SEC_5);
                rbTrackFade5Sec.setImageResource(R.drawable.radio_checked_white);
                break;

            case R.id.btnTrackFade10Sec:
                trackFadeDuration = Integer.parseInt(Constants.TRACK_FADE_DURATION_OPTIONS.SEC_10);
                rbTrackFade10Sec.setImageResource(R.drawable.radio_checked_white);
                break;
        }
    }

//-------------------------------------------------------------------------//Toggle Container//-----------------------------------------------------------------------------//

    private void handleToggleContainer(View view)
    {
        // expand is always true, so the real decision is the height check: a section at height
        // zero opens, and a section at any other height, even partway through an animation,
        // closes. For example, the Cover section at 0 opens to 60dp; at any other height it
        // closes.
        boolean expand = true;

        switch (view.getId())
        {

            case R.id.rlToggleInterface:
                // Sections that contain other sections compute their open height from their
                // children through getOpenedHeight. The other sections use fixed dp sizes
                // converted to pixels.
                toggleContainer(llContainerInterface, imgArrowInterface, llContainerInterface.getHeight() != 0 ? false : expand, getOpenedHeight(llContainerInterface), 0);
                break;

            case R.id.rlToggleLayout:
                // Fixed open height of 90dp. Each dp value here must match the real content of its
                // section, or the animation will cut off content or leave empty space.
                toggleContainer(llContainerLayout, imgArrowLayout, llContainerLayout.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(90, context), 0);
                break;

            case R.id.rlToggleThemes:
                int themesHeightDp = btnThemeKeyboard.getVisibility() == View.VISIBLE ? 90 : 60; //The keyboard theme extra has been made visible for paid version...
                toggleContainer(llContainerThemes, imgArrowThemes, llContainerThemes.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(themesHeightDp, context), 0);
                break;

            case R.id.rlToggleFont:
                toggleContainer(llContainerFont, imgArrowFont, llContainerFont.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(180, context), 0);
                break;

            case R.id.rlToggleCover:
                toggleContainer(llContainerCover, imgArrowCover, llContainerCover.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(60, context), 0);
                break;

            case R.id.rlToggleQuote:
                toggleContainer(llContainerQuote, imgArrowQuote, llContainerQuote.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(36, context), 0);
                break;

            case R.id.rlTogglePlayer:
                toggleContainer(llContainerPlayer, imgArrowPlayer, llContainerPlayer.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(90, context), 0);
                break;

            case R.id.rlToggleHi5:
                toggleContainer(llContainerHi5, imgArrowHi5, llContainerHi5.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(36, context), 0);
                break;

            case R.id.rlToggleTrackPlay:
                // The track-play section's open height depends on how tall the rotation section is
                // at this moment.
                toggleContainer(llContainerTrackPlay, imgArrowTrackPlay, llContainerTrackPlay.getHeight() != 0 ? false : expand, getOpenedHeight(llContainerTrackPlay), 0);
                break;

            case R.id.rlToggleRotation:
                toggleContainer(llContainerRotation, imgArrowRotation, llContainerRotation.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(100, context), 0);
                break;

            case R.id.rlToggleAudio:
                // The audio section's open height depends on the current heights of the two fade
                // sections.
                toggleContainer(llContainerAudio, imgArrowAudio, llContainerAudio.getHeight() != 0 ? false : expand, getOpenedHeight(llContainerAudio), 0);
                break;

            case R.id.rlToggleFadeTransition:
                toggleContainer(llContainerFadeTransition, imgArrowFadeTransition, llContainerFadeTransition.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(90, context), 0);
                break;

            case R.id.rlToggleFadeDuration:
                toggleContainer(llContainerFadeDuration, imgArrowFadeDuration, llContainerFadeDuration.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(60, context), 0);
                break;

            case R.id.rlToggleMetaData:
                toggleContainer(llContainerMetaData, imgArrowMetaData, llContainerMetaData.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(150, context), 0);
                break;

            case R.id.rlToggleAutoPlay:
                toggleContainer(llContainerAutoPlay, imgArrowAutoPlay, llContainerAutoPlay.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(90, context), 0);
                break;

            case R.id.rlToggleAbout:
                toggleContainer(llContainerAbout, imgArrowAbout, llContainerAbout.getHeight() != 0 ? false : expand, (int) Utilities.convertDpToPixel(120, context), 0);
                break;
        }
    }

    /**
     * Adds up the current heights of a parent's child sections, so open children count in full and
     * closed ones as zero. It then adds 30dp per child for audio (2), the same fixed 60dp for
     * track-play even though it has only the rotation child, and 30dp per child for interface (7).
     * Each dp value is cast to int before it is multiplied. For audio, with fade transition at
     * 0px, fade duration at 120px and 30dp at 60px, the result is 0 + 120 + 60*2 = 240px. Any
     * other container gives 0.
     */
    private int getOpenedHeight(LinearLayout container)
    {
        int reqHeight = 0;

        if (container == llContainerAudio)
            reqHeight = llContainerFadeTransition.getHeight() + llContainerFadeDuration.getHeight() + (int) Utilities.convertDpToPixel(30, context) * 2;
        else if (container == llContainerTrackPlay)
            reqHeight = llContainerRotation.getHeight() + (int) Utilities.convertDpToPixel(30, context) * 2;
        else if (container == llContainerInterface)
            reqHeight = llContainerLayout.getHeight() + llContainerThemes.getHeight() + llContainerFont.getHeight() + llContainerCover.getHeight() +
                    llContainerQuote.getHeight() + llContainerPlayer. getHeight() + llContainerHi5.getHeight() + (int) Utilities.convertDpToPixel(30, context) * 7;

        return reqHeight;
    }

    /**
     * Animates the section to openHeight or closeHeight over 300 ms and flips its arrow. Then it
     * resizes the parent section, if there is one, by plus or minus openHeight. For example,
     * opening Cover at 60dp = 120px takes Cover from 0 to 120px and grows the interface section
     * from its current height by 120px; closing Cover reverses both.
     */
    private void toggleContainer(LinearLayout innerContainer, ImageView arrow, boolean expand, int openHeight, int closeHeight)
    {
        int innerContainerHeight;
        int mainContainerHeightDelta;

        if(expand)
        {
            innerContainerHeight = openHeight;
            arrow.setImageResource(R.drawable.arrow_up_white);
            mainContainerHeightDelta = openHeight;
        }
        else
        {
            innerContainerHeight = closeHeight;
            arrow.setImageResource(R.drawable.arrow_down_white);
            // On collapse the parent shrinks by the full openHeight. Every caller passes 0 as
            // closeHeight, so sections end at zero, which is the state handleToggleContainer tests
            // for.
            mainContainerHeightDelta = -openHeight;
        }

        //Animating the innerContainer's height...
        DimensionsChangeAnimation innerAnim = new DimensionsChangeAnimation(innerContainer, innerContainer.getWidth(), innerContainerHeight);
        innerAnim.setDuration(300);
        innerContainer.startAnimation(innerAnim);

        //Animating mainContainer's height...
        LinearLayout mainContainer = getMainContainer(innerContainer.getId());

        if (mainContainer != null)
        {
            // The parent's target is measured from its height at the moment of the click, so
            // clicks during a running animation work from a partial height.
            DimensionsChangeAnimation mainAnim = new DimensionsChangeAnimation(mainContainer, mainContainer.getWidth(), mainContainer.getHeight() + mainContainerHeightDelta);
            mainAnim.setDuration(300);
            mainContainer.startAnimation(mainAnim);
        }
    }

    /**
     * Maps a child section id to the section that contains it. Top-level sections return null, so
     * toggleContainer resizes nothing else. A new nested section needs a case here and a term in
     * getOpenedHeight.
     */
    private LinearLayout getMainContainer(int innerContainerId)
    {
        LinearLayout mainContainer;

        switch (innerContainerId)
        {
            case R.id.llContainerLayout:
            case R.id.llContainerThemes:
            case R.id.llContainerFont:
            case R.id.llContainerCover:
            case R.id.llContainerQuote:
            case R.id.llContainerPlayer:
            case R.id.llContainerHi5:

                mainContainer = this.llContainerInterface;
                break;

            case R.id.llContainerRotation:

                mainContainer = this.llContainerTrackPlay;
                break;

            case R.id.llContainerFadeTransition:
            case R.id.llContainerFadeDuration:

                mainContainer = this.llContainerAudio;
                break;

            default:
                mainContainer = null; break;
        }

        return mainContainer;
    }

}
//---------------------------------------------------------------------------//Class Ends//--------------------------------------------------------------------------//
