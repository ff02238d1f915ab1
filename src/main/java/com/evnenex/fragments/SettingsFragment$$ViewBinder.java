/*
 * Wires each view field of the settings fragment to the view with the matching id under a given
 * root, and clears those same fields again. bind works through a fixed list of id and field pairs.
 * For each pair it finds the view through the Finder and casts it to the field's declared type, so
 * the fragment's click handlers can use the fields directly. unbind sets the same fields back to
 * null, in the same order. Both lists must stay in step with the fragment's @Bind declarations: a
 * field declared there but not listed here stays null, and a layout that lacks any listed id makes
 * binding fail.
 */
package com.evnenex.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnenex.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsFragment$$ViewBinder<T extends com.evnenex.fragments.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The inflated root arrives as source, and the Finder hides how views are looked up inside it.
   * The single local view is reused for every lookup. Each lookup goes through findRequiredView,
   * so no listed view is optional: every id must exist in whichever settings layout, red or black,
   * the fragment inflated. The quoted "field ..." text only names the field in the error the
   * library raises when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The outer RelativeLayout is kept so the fragment can pass it to the folder-scan dialog as
    // the place to show itself.
    view = finder.findRequiredView(source, R.id.mainContainer, "field 'mainContainer'");
    // castView takes its target type from the field it is assigned to. Changing a field's declared
    // type in the fragment therefore changes the cast done here, and a mismatch with the layout's
    // widget shows up at bind time rather than at first use.
    target.mainContainer = finder.castView(view, R.id.mainContainer, "field 'mainContainer'");
    // The paid-version button and, further down, the keyboard-theme row are bound so that the
    // fragment can show exactly one of them, depending on whether Settings reports the paid app.
    view = finder.findRequiredView(source, R.id.btnPaidVersion, "field 'btnPaidVersion'");
    target.btnPaidVersion = finder.castView(view, R.id.btnPaidVersion, "field 'btnPaidVersion'");
    // Radio-style options are plain ImageViews. The fragment shows the chosen one by swapping its
    // drawable, so only these indicator images are bound, not the clickable rows that carry them.
    view = finder.findRequiredView(source, R.id.rbSideControlNormal, "field 'rbSideControlNormal'");
    target.rbSideControlNormal = finder.castView(view, R.id.rbSideControlNormal, "field 'rbSideControlNormal'");
    view = finder.findRequiredView(source, R.id.rbSideControlRight, "field 'rbSideControlRight'");
    target.rbSideControlRight = finder.castView(view, R.id.rbSideControlRight, "field 'rbSideControlRight'");
    view = finder.findRequiredView(source, R.id.rbSideControlLeft, "field 'rbSideControlLeft'");
    target.rbSideControlLeft = finder.castView(view, R.id.rbSideControlLeft, "field 'rbSideControlLeft'");
    // There are three theme indicators. The fragment checks red, keyboard, or black for any other
    // stored theme.
    view = finder.findRequiredView(source, R.id.rbThemeRed, "field 'rbThemeRed'");
    target.rbThemeRed = finder.castView(view, R.id.rbThemeRed, "field 'rbThemeRed'");
    view = finder.findRequiredView(source, R.id.rbThemeBlack, "field 'rbThemeBlack'");
    target.rbThemeBlack = finder.castView(view, R.id.rbThemeBlack, "field 'rbThemeBlack'");
    view = finder.findRequiredView(source, R.id.rbThemeKeyboard, "field 'rbThemeKeyboard'");
    target.rbThemeKeyboard = finder.castView(view, R.id.rbThemeKeyboard, "field 'rbThemeKeyboard'");
    // Unlike its neighbours, this is the clickable row rather than an indicator. It is typed as a
    // LinearLayout because only its visibility is changed.
    view = finder.findRequiredView(source, R.id.btnThemeKeyboard, "field 'btnThemeKeyboard'");
    target.btnThemeKeyboard = finder.castView(view, R.id.btnThemeKeyboard, "field 'btnThemeKeyboard'");
    // There are six font indicators, one per font option. If the stored font name matches none of
    // them, none is checked at start.
    view = finder.findRequiredView(source, R.id.rbFontHN, "field 'rbFontHN'");
    target.rbFontHN = finder.castView(view, R.id.rbFontHN, "field 'rbFontHN'");
    view = finder.findRequiredView(source, R.id.rbFontLS, "field 'rbFontLS'");
    target.rbFontLS = finder.castView(view, R.id.rbFontLS, "field 'rbFontLS'");
    view = finder.findRequiredView(source, R.id.rbFontRR, "field 'rbFontRR'");
    target.rbFontRR = finder.castView(view, R.id.rbFontRR, "field 'rbFontRR'");
    view = finder.findRequiredView(source, R.id.rbFontRC, "field 'rbFontRC'");
    target.rbFontRC = finder.castView(view, R.id.rbFontRC, "field 'rbFontRC'");
    view = finder.findRequiredView(source, R.id.rbFontOS, "field 'rbFontOS'");
    target.rbFontOS = finder.castView(view, R.id.rbFontOS, "field 'rbFontOS'");
    view = finder.findRequiredView(source, R.id.rbFontSS, "field 'rbFontSS'");
    target.rbFontSS = finder.castView(view, R.id.rbFontSS, "field 'rbFontSS'");
    // The image-quote on and off indicators form a two-choice group that the fragment holds as a
    // single Boolean.
    view = finder.findRequiredView(source, R.id.rbShowImgQuoteOn, "field 'rbShowImgQuoteOn'");
    target.rbShowImgQuoteOn = finder.castView(view, R.id.rbShowImgQuoteOn, "field 'rbShowImgQuoteOn'");
    view = finder.findRequiredView(source, R.id.rbShowImgQuoteOff, "field 'rbShowImgQuoteOff'");
    target.rbShowImgQuoteOff = finder.castView(view, R.id.rbShowImgQuoteOff, "field 'rbShowImgQuoteOff'");
    // This is a free-text quote field. Save reads its text directly, and an empty field leaves the
    // stored quote unchanged.
    view = finder.findRequiredView(source, R.id.etQuoteOnMood, "field 'etQuoteOnMood'");
    target.etQuoteOnMood = finder.castView(view, R.id.etQuoteOnMood, "field 'etQuoteOnMood'");
    // Player-control indicators: a stored value other than expanded or minimized checks the
    // flippable one.
    view = finder.findRequiredView(source, R.id.rbPlayerControlExpanded, "field 'rbPlayerControlExpanded'");
    target.rbPlayerControlExpanded = finder.castView(view, R.id.rbPlayerControlExpanded, "field 'rbPlayerControlExpanded'");
    view = finder.findRequiredView(source, R.id.rbPlayerControlMinimized, "field 'rbPlayerControlMinimized'");
    target.rbPlayerControlMinimized = finder.castView(view, R.id.rbPlayerControlMinimized, "field 'rbPlayerControlMinimized'");
    view = finder.findRequiredView(source, R.id.rbPlayerControlFlippable, "field 'rbPlayerControlFlippable'");
    target.rbPlayerControlFlippable = finder.castView(view, R.id.rbPlayerControlFlippable, "field 'rbPlayerControlFlippable'");
    // A second free-text field, treated by save exactly like the quote field.
    view = finder.findRequiredView(source, R.id.etHi5Msg, "field 'etHi5Msg'");
    target.etHi5Msg = finder.castView(view, R.id.etHi5Msg, "field 'etHi5Msg'");
    // Check-box options are also ImageViews. The toggle handlers switch them between the selected
    // and unselected drawables.
    view = finder.findRequiredView(source, R.id.cbKeepScreenOn, "field 'cbKeepScreenOn'");
    target.cbKeepScreenOn = finder.castView(view, R.id.cbKeepScreenOn, "field 'cbKeepScreenOn'");
    // Mood-circle rotation has two choices. Any stored duration other than the five-second option
    // checks the ten-second indicator.
    view = finder.findRequiredView(source, R.id.rbRotate5sec, "field 'rbRotate5sec'");
    target.rbRotate5sec = finder.castView(view, R.id.rbRotate5sec, "field 'rbRotate5sec'");
    view = finder.findRequiredView(source, R.id.rbRotate10sec, "field 'rbRotate10sec'");
    target.rbRotate10sec = finder.castView(view, R.id.rbRotate10sec, "field 'rbRotate10sec'");
    view = finder.findRequiredView(source, R.id.cbMoodContinuousPlay, "field 'cbMoodContinuousPlay'");
    target.cbMoodContinuousPlay = finder.castView(view, R.id.cbMoodContinuousPlay, "field 'cbMoodContinuousPlay'");
    // Library filter flags. Of all the options on this screen, only the short-track flag makes
    // save also rebuild the player's filtered track list, and only when its value changed.
    view = finder.findRequiredView(source, R.id.cbIgnoreShortTracks, "field 'cbIgnoreShortTracks'");
    target.cbIgnoreShortTracks = finder.castView(view, R.id.cbIgnoreShortTracks, "field 'cbIgnoreShortTracks'");
    view = finder.findRequiredView(source, R.id.cbHideUnknownArtist, "field 'cbHideUnknownArtist'");
    target.cbHideUnknownArtist = finder.castView(view, R.id.cbHideUnknownArtist, "field 'cbHideUnknownArtist'");
    view = finder.findRequiredView(source, R.id.cbHideUnknownAlbum, "field 'cbHideUnknownAlbum'");
    target.cbHideUnknownAlbum = finder.castView(view, R.id.cbHideUnknownAlbum, "field 'cbHideUnknownAlbum'");
    // The auto-play and Wi-Fi download flags are plain toggles with no effect outside the fragment
    // until save.
    view = finder.findRequiredView(source, R.id.cbAutoPlayHeadset, "field 'cbAutoPlayHeadset'");
    target.cbAutoPlayHeadset = finder.castView(view, R.id.cbAutoPlayHeadset, "field 'cbAutoPlayHeadset'");
    view = finder.findRequiredView(source, R.id.cbAutoPlayBluetooth, "field 'cbAutoPlayBluetooth'");
    target.cbAutoPlayBluetooth = finder.castView(view, R.id.cbAutoPlayBluetooth, "field 'cbAutoPlayBluetooth'");
    view = finder.findRequiredView(source, R.id.cbDownloadOnWifi, "field 'cbDownloadOnWifi'");
    target.cbDownloadOnWifi = finder.castView(view, R.id.cbDownloadOnWifi, "field 'cbDownloadOnWifi'");
    // Fade mode and fade duration are two separate radio groups, bound one after the other.
    view = finder.findRequiredView(source, R.id.rbTrackFadeDisable, "field 'rbTrackFadeDisable'");
    target.rbTrackFadeDisable = finder.castView(view, R.id.rbTrackFadeDisable, "field 'rbTrackFadeDisable'");
    view = finder.findRequiredView(source, R.id.rbTrackFadeCross, "field 'rbTrackFadeCross'");
    target.rbTrackFadeCross = finder.castView(view, R.id.rbTrackFadeCross, "field 'rbTrackFadeCross'");
    view = finder.findRequiredView(source, R.id.rbTrackFadeOutIn, "field 'rbTrackFadeOutIn'");
    target.rbTrackFadeOutIn = finder.castView(view, R.id.rbTrackFadeOutIn, "field 'rbTrackFadeOutIn'");
    view = finder.findRequiredView(source, R.id.rbTrackFade5Sec, "field 'rbTrackFade5Sec'");
    target.rbTrackFade5Sec = finder.castView(view, R.id.rbTrackFade5Sec, "field 'rbTrackFade5Sec'");
    view = finder.findRequiredView(source, R.id.rbTrackFade10Sec, "field 'rbTrackFade10Sec'");
    target.rbTrackFade10Sec = finder.castView(view, R.id.rbTrackFade10Sec, "field 'rbTrackFade10Sec'");
    // From here on the ids come in pairs: a collapsible LinearLayout section and the arrow
    // ImageView that switches between up and down as that section opens and closes.
    view = finder.findRequiredView(source, R.id.llContainerLayout, "field 'llContainerLayout'");
    target.llContainerLayout = finder.castView(view, R.id.llContainerLayout, "field 'llContainerLayout'");
    view = finder.findRequiredView(source, R.id.imgArrowLayout, "field 'imgArrowLayout'");
    target.imgArrowLayout = finder.castView(view, R.id.imgArrowLayout, "field 'imgArrowLayout'");
    view = finder.findRequiredView(source, R.id.llContainerThemes, "field 'llContainerThemes'");
    target.llContainerThemes = finder.castView(view, R.id.llContainerThemes, "field 'llContainerThemes'");
    view = finder.findRequiredView(source, R.id.imgArrowThemes, "field 'imgArrowThemes'");
    target.imgArrowThemes = finder.castView(view, R.id.imgArrowThemes, "field 'imgArrowThemes'");
    view = finder.findRequiredView(source, R.id.llContainerFont, "field 'llContainerFont'");
    target.llContainerFont = finder.castView(view, R.id.llContainerFont, "field 'llContainerFont'");
    view = finder.findRequiredView(source, R.id.imgArrowFont, "field 'imgArrowFont'");
    target.imgArrowFont = finder.castView(view, R.id.imgArrowFont, "field 'imgArrowFont'");
    view = finder.findRequiredView(source, R.id.llContainerCover, "field 'llContainerCover'");
    target.llContainerCover = finder.castView(view, R.id.llContainerCover, "field 'llContainerCover'");
    view = finder.findRequiredView(source, R.id.imgArrowCover, "field 'imgArrowCover'");
    target.imgArrowCover = finder.castView(view, R.id.imgArrowCover, "field 'imgArrowCover'");
    view = finder.findRequiredView(source, R.id.llContainerQuote, "field 'llContainerQuote'");
    target.llContainerQuote = finder.castView(view, R.id.llContainerQuote, "field 'llContainerQuote'");
    view = finder.findRequiredView(source, R.id.imgArrowQuote, "field 'imgArrowQuote'");
    target.imgArrowQuote = finder.castView(view, R.id.imgArrowQuote, "field 'imgArrowQuote'");
    view = finder.findRequiredView(source, R.id.llContainerPlayer, "field 'llContainerPlayer'");
    target.llContainerPlayer = finder.castView(view, R.id.llContainerPlayer, "field 'llContainerPlayer'");
    view = finder.findRequiredView(source, R.id.imgArrowPlayer, "field 'imgArrowPlayer'");
    target.imgArrowPlayer = finder.castView(view, R.id.imgArrowPlayer, "field 'imgArrowPlayer'");
    // Like most sections, the Hi5 section opens to a fixed height. Only the audio, track-play and
    // interface sections compute their open height from their children.
    view = finder.findRequiredView(source, R.id.llContainerHi5, "field 'llContainerHi5'");
    target.llContainerHi5 = finder.castView(view, R.id.llContainerHi5, "field 'llContainerHi5'");
    view = finder.findRequiredView(source, R.id.imgArrowHi5, "field 'imgArrowHi5'");
    target.imgArrowHi5 = finder.castView(view, R.id.imgArrowHi5, "field 'imgArrowHi5'");
    // The rotation section sits inside the track-play section, so toggling it also resizes that
    // parent.
    view = finder.findRequiredView(source, R.id.llContainerRotation, "field 'llContainerRotation'");
    target.llContainerRotation = finder.castView(view, R.id.llContainerRotation, "field 'llContainerRotation'");
    view = finder.findRequiredView(source, R.id.imgArrowRotation, "field 'imgArrowRotation'");
    target.imgArrowRotation = finder.castView(view, R.id.imgArrowRotation, "field 'imgArrowRotation'");
    view = finder.findRequiredView(source, R.id.llContainerFadeTransition, "field 'llContainerFadeTransition'");
    target.llContainerFadeTransition = finder.castView(view, R.id.llContainerFadeTransition, "field 'llContainerFadeTransition'");
    view = finder.findRequiredView(source, R.id.imgArrowFadeTransition, "field 'imgArrowFadeTransition'");
    target.imgArrowFadeTransition = finder.castView(view, R.id.imgArrowFadeTransition, "field 'imgArrowFadeTransition'");
    // Both fade sections sit inside the audio section bound below, and toggling either one resizes
    // it.
    view = finder.findRequiredView(source, R.id.llContainerFadeDuration, "field 'llContainerFadeDuration'");
    target.llContainerFadeDuration = finder.castView(view, R.id.llContainerFadeDuration, "field 'llContainerFadeDuration'");
    view = finder.findRequiredView(source, R.id.imgArrowFadeDuration, "field 'imgArrowFadeDuration'");
    target.imgArrowFadeDuration = finder.castView(view, R.id.imgArrowFadeDuration, "field 'imgArrowFadeDuration'");
    view = finder.findRequiredView(source, R.id.llContainerMetaData, "field 'llContainerMetaData'");
    target.llContainerMetaData = finder.castView(view, R.id.llContainerMetaData, "field 'llContainerMetaData'");
    view = finder.findRequiredView(source, R.id.imgArrowMetaData, "field 'imgArrowMetaData'");
    target.imgArrowMetaData = finder.castView(view, R.id.imgArrowMetaData, "field 'imgArrowMetaData'");
    view = finder.findRequiredView(source, R.id.llContainerAutoPlay, "field 'llContainerAutoPlay'");
    target.llContainerAutoPlay = finder.castView(view, R.id.llContainerAutoPlay, "field 'llContainerAutoPlay'");
    view = finder.findRequiredView(source, R.id.imgArrowAutoPlay, "field 'imgArrowAutoPlay'");
    target.imgArrowAutoPlay = finder.castView(view, R.id.imgArrowAutoPlay, "field 'imgArrowAutoPlay'");
    view = finder.findRequiredView(source, R.id.llContainerAbout, "field 'llContainerAbout'");
    target.llContainerAbout = finder.castView(view, R.id.llContainerAbout, "field 'llContainerAbout'");
    view = finder.findRequiredView(source, R.id.imgArrowAbout, "field 'imgArrowAbout'");
    target.imgArrowAbout = finder.castView(view, R.id.imgArrowAbout, "field 'imgArrowAbout'");
    view = finder.findRequiredView(source, R.id.llContainerAudio, "field 'llContainerAudio'");
    target.llContainerAudio = finder.castView(view, R.id.llContainerAudio, "field 'llContainerAudio'");
    view = finder.findRequiredView(source, R.id.imgArrowAudio, "field 'imgArrowAudio'");
    target.imgArrowAudio = finder.castView(view, R.id.imgArrowAudio, "field 'imgArrowAudio'");
    view = finder.findRequiredView(source, R.id.llContainerTrackPlay, "field 'llContainerTrackPlay'");
    target.llContainerTrackPlay = finder.castView(view, R.id.llContainerTrackPlay, "field 'llContainerTrackPlay'");
    view = finder.findRequiredView(source, R.id.imgArrowTrackPlay, "field 'imgArrowTrackPlay'");
    target.imgArrowTrackPlay = finder.castView(view, R.id.imgArrowTrackPlay, "field 'imgArrowTrackPlay'");
    // The interface section is the parent of the layout, themes, font, cover, quote, player and
    // Hi5 sections bound above.
    view = finder.findRequiredView(source, R.id.llContainerInterface, "field 'llContainerInterface'");
    target.llContainerInterface = finder.castView(view, R.id.llContainerInterface, "field 'llContainerInterface'");
    view = finder.findRequiredView(source, R.id.imgArrowInterface, "field 'imgArrowInterface'");
    target.imgArrowInterface = finder.castView(view, R.id.imgArrowInterface, "field 'imgArrowInterface'");
  }

  /**
   * Drops every reference that bind set, so the fragment no longer holds the old view tree once
   * its view is gone. Any field added to bind needs a matching line here. No field should be read
   * after this runs until bind is called again.
   */
  @Override public void unbind(T target) {
    target.mainContainer = null;
    target.btnPaidVersion = null;
    target.rbSideControlNormal = null;
    target.rbSideControlRight = null;
    target.rbSideControlLeft = null;
    target.rbThemeRed = null;
    target.rbThemeBlack = null;
    target.rbThemeKeyboard = null;
    target.btnThemeKeyboard = null;
    target.rbFontHN = null;
    target.rbFontLS = null;
    target.rbFontRR = null;
    target.rbFontRC = null;
    target.rbFontOS = null;
    target.rbFontSS = null;
    target.rbShowImgQuoteOn = null;
    target.rbShowImgQuoteOff = null;
    target.etQuoteOnMood = null;
    target.rbPlayerControlExpanded = null;
    target.rbPlayerControlMinimized = null;
    target.rbPlayerControlFlippable = null;
    target.etHi5Msg = null;
    target.cbKeepScreenOn = null;
    target.rbRotate5sec = null;
    target.rbRotate10sec = null;
    target.cbMoodContinuousPlay = null;
    target.cbIgnoreShortTracks = null;
    target.cbHideUnknownArtist = null;
    target.cbHideUnknownAlbum = null;
    target.cbAutoPlayHeadset = null;
    target.cbAutoPlayBluetooth = null;
    target.cbDownloadOnWifi = null;
    target.rbTrackFadeDisable = null;
    target.rbTrackFadeCross = null;
    target.rbTrackFadeOutIn = null;
    target.rbTrackFade5Sec = null;
    target.rbTrackFade10Sec = null;
    // The section containers and their arrows are cleared as well, matching the pairs bound last
    // in bind.
    target.llContainerLayout = null;
    target.imgArrowLayout = null;
    target.llContainerThemes = null;
    target.imgArrowThemes = null;
    target.llContainerFont = null;
    target.imgArrowFont = null;
    target.llContainerCover = null;
    target.imgArrowCover = null;
    target.llContainerQuote = null;
    target.imgArrowQuote = null;
    target.llContainerPlayer = null;
    target.imgArrowPlayer = null;
    target.llContainerHi5 = null;
    target.imgArrowHi5 = null;
    target.llContainerRotation = null;
    target.imgArrowRotation = null;
    target.llContainerFadeTransition = null;
    target.imgArrowFadeTransition = null;
    target.llContainerFadeDuration = null;
    target.imgArrowFadeDuration = null;
    target.llContainerMetaData = null;
    target.imgArrowMetaData = null;
    target.llContainerAutoPlay = null;
    target.imgArrowAutoPlay = null;
    target.llContainerAbout = null;
    target.imgArrowAbout = null;
    target.llContainerAudio = null;
    target.imgArrowAudio = null;
    target.llContainerTrackPlay = null;
    target.imgArrowTrackPlay = null;
    target.llContainerInterface = null;
    target.imgArrowInterface = null;
  }
}
