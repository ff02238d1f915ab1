/*
 * Runs the player's single screen, made of a top container for the current page fragment and a
 * bottom container holding either playback controls or a colour keyboard. On create it asks for
 * permissions one at a time. Only when all are held does initHelper set up the shared MusicPlayer,
 * add the bottom and home fragments and handle the launch intent. Player, keyboard and list
 * callbacks arrive here and go to whichever of topContainerFragment and bottomContainerFragment
 * implements the matching interface, so every fragment change must update those two fields.
 * First-run help overlays are chained through showcase hide listeners and stop when
 * skipNextHelpView is set.
 */
package com.evnenex.activites;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.MobileAds;
import com.evnenex.R;
import com.evnenex.fragments.AlbumsFragment;
import com.evnenex.fragments.ArtistsFragment;
import com.evnenex.fragments.BaseFragment;
import com.evnenex.fragments.BaseFragment.OnEvnenexTracksChangeListener;
import com.evnenex.fragments.BaseFragment.OnKeyboardStateChangeListener;
import com.evnenex.fragments.HomeFragment;
import com.evnenex.fragments.KeyboardFragment;
import com.evnenex.fragments.KeyboardFragment.OnKeyboardActionListener;
import com.evnenex.fragments.MoodTracksFragment;
import com.evnenex.fragments.NowPlayingFragment;
import com.evnenex.fragments.PlayerControlFragment;
import com.evnenex.fragments.TracksFragment;
import com.evnenex.interfaces.TracksListInfoProvider;
import com.evnenex.services.HeadsetMonitoringService;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Constants.KEYS;
import com.evnenex.utils.Constants.THEME_OPTIONS;
import com.evnenex.utils.Constants.TRACK_FADE_OPTIONS;
import com.evnenex.utils.Settings;
import com.evnenex.widgets.CustomShowcaseView;
import com.pelnotra.MusicPlayer;
import com.pelnotra.listeners.OnTrackChangeListener;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Utilities;

import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements
        OnTrackChangeListener,
        BaseFragment.FragmentChangeHandler,
        TracksListInfoProvider,
        BaseFragment.OnEvnenexTracksChangeListener,
        KeyboardFragment.OnKeyboardActionListener,
        BaseFragment.OnKeyboardStateChangeListener,
        MusicPlayer.LoggingHandler{

    /**
     * Filled by the generated view binder in ButterKnife.bind. It holds the top page fragment and
     * carries the keep-screen-on flag.
     */
    @Bind(R.id.topContainer)
    FrameLayout topContainer;
    /**
     * Hidden when the top fragment reports full screen; otherwise it holds either a
     * PlayerControlFragment or a KeyboardFragment.
     */
    @Bind(R.id.bottomContainer)
    FrameLayout bottomContainer;

    private final int READ_EXTERNAL_STORAGE_PERMISSIONS = 111;
    /**
     * Request code for single permissions that pages ask for through requestPermissions. On a
     * grant, the top page's onPermissionsGranted is called.
     */
    private final int OTHER_PERMISSIONS = 123;
    /**
     * Request code for the startup chain in checkPermissions. Each grant reruns the chain until
     * all permissions are held and initHelper runs.
     */
    private final int INITIAL_PERMISSIONS = 124;

    /**
     * Fragment now shown in topContainer. Callbacks are forwarded to it, so it is reassigned after
     * every page change and every back-stack pop.
     */
    private BaseFragment topContainerFragment;
    /**
     * Fragment in bottomContainer. Only initHelper and adjustBtmContainer replace it, and it is
     * never put on the back stack.
     */
    private BaseFragment bottomContainerFragment;
    /**
     * Back-stack depth that is never popped below. removeAllFragmentsFromStack stops at it, and a
     * back press at this depth starts the exit prompt instead of popping.
     */
    private int minimumFragmentCount = 1;
    /**
     * Set by the SKIP button so that the hide listener of the current help overlay does not open
     * the next step. It is cleared each time a new overlay is actually shown.
     */
    private Boolean skipNextHelpView = false;
    /**
     * True for three seconds after the first back press at the root page; a second press within
     * that window closes the app.
     */
    private Boolean backPressed = false;

    /**
     * Collects addLogTime entries until reportTime writes them out and starts a new builder. Both
     * are synchronized, because the library refresh logs from its background thread.
     */
    StringBuilder logBuilder = new StringBuilder();

    /**
     * Order matters here: settings are initialised before setActivityBg reads the theme. If any
     * permission is missing, initHelper is deferred to onRequestPermissionsResult and the
     * containers stay empty until then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Start time for the setup duration logged below; the ads initialisation after the log is
        // not included.
        long t = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        // Initialize settings so that they can be accessed from any activity
        Settings.getInstance().initSettings(this);

        //Initialize activity
        setContentView(R.layout.activity_main);

        // Setup main activity background
        setActivityBg();

        // Binding has to follow setContentView, because the binder looks the containers up in the
        // inflated layout and fails if either is absent. adjustKeepScreenOn below depends on
        // topContainer being bound.
        ButterKnife.bind(this);
        changeStatusBarColor();

        // checkPermissions also sends the request for the first missing permission, so a false
        // result leaves the activity waiting for the permission callback.
        if (checkPermissions()) {
            initHelper();
        }

        adjustKeepScreenOn();

        //Start head phone listner service if not already running
        if (!Utilities.isServiceRunning(this, HeadsetMonitoringService.class.getName())) {
            startService(new Intent(this, HeadsetMonitoringService.class));
        }

        // Elapsed milliseconds of the setup steps above.
        t = System.currentTimeMillis() - t;

        Log.e("time", t + "");

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), Constants.ADMOB_APP_ID);

        Settings.getInstance().updateAdsAppCount();
        // The rating prompt appears only when the count read back after updateAdsAppCount equals
        // exactly 3.
        if(Settings.getInstance().getAdsAppCount() == 3){
            com.evnenex.utils.Utilities.showRatingAlert(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent; handleIntent then acts
        // on it only if it is a view request.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Picks the root background from the theme setting. The black and keyboard themes share the
     * black drawable, and any other value gets the red one. It is called again after a settings
     * change and from refreshViews.
     */
    private void setActivityBg() {
        String theme = Settings.getInstance().getTheme();

        if (theme.equals(THEME_OPTIONS.BLACK)) {
            findViewById(R.id.activityContainer).setBackgroundResource(R.drawable.main_bg_black);
        } else if (theme.equals(THEME_OPTIONS.KEYBOARD)) {
            findViewById(R.id.activityContainer).setBackgroundResource(R.drawable.main_bg_black);
        } else {
            findViewById(R.id.activityContainer).setBackgroundResource(R.drawable.main_bg_red);
        }
    }

    /**
     * Runs only once all startup permissions are held. The shared player is configured before
     * fragments are added. The home page goes through the removeOld=false path, which adds it to
     * the back stack, so it becomes the single root entry that minimumFragmentCount protects.
     */
    private void initHelper() {
        addLogTime("main init helper started",System.currentTimeMillis());

        MusicPlayer musicPlayer = MusicPlayer.getSharedInstance();

        // Routes the player's addLogTime and reportTime calls into this activity's log buffer.
        musicPlayer.setLoggingHandler(this);

        //Register track change listener for current class
        musicPlayer.setOnTrackChangeListener(this);

        //Prepare the player with the ignore short tracks setting
        musicPlayer.prepareMusicPlayer(this, Settings.getInstance().getIgnoreShortTracks());

        //Read and initialize default track fade(fade out/in or cross) option
        String trackFade = Settings.getInstance().getTrackFade();
        // At most one fade mode is switched on here; any other setting value enables neither.
        if (trackFade.equals(TRACK_FADE_OPTIONS.CROSS)) {
            musicPlayer.setCrossFade(true);
        } else if (trackFade.equals(TRACK_FADE_OPTIONS.OUT_IN)) {
            musicPlayer.setFadeOutIn(true);
        }

        //Read and initialize default track fade duration
        musicPlayer.setFadeDelta(Settings.getInstance().getTrackFadeDuration());

        // Add bottom container fragment (track selection/play controls fragment)
        bottomContainerFragment = new PlayerControlFragment();
        // Added without a back-stack entry, so the back key never pops the bottom container.
        changeFragment(bottomContainerFragment, R.id.bottomContainer, false);

        //Add Home screen
        changeFragment(new HomeFragment(), false);

        // Shows something only on a run where home help has not yet been completed.
        showHelpHome();

        // The listener builds a launcher-style main intent. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context handed to it may not be an activity.
        MusicPlayer.getSharedInstance().setOnNotificationClickListener(new MusicPlayer.OnNotificationClickListener() {
            @Override
            public void onNotificationClick(Context context) {
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notificationIntent);

                //Close notification window
                // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the app is
                // opened.
                context.sendBroadcast(new Intent (Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        });

        // The launch intent is handled once the library is loaded; intents that reach an already
        // running activity arrive through onNewIntent. Posted, because the fragments' views, which
        // playing a track updates, are built only in onStart.
        final Intent launchIntent = getIntent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after initHelper returns. It uses the intent captured
                // above, even if onNewIntent has replaced the activity's intent in the meantime.
                handleIntent(launchIntent);
            }
        });

        addLogTime("main init helper end",System.currentTimeMillis());
    }

    /**
     * Runs the player's change check on an AsyncTask worker thread and refreshes the library only
     * when tracks were added or removed. The task returns null, so no UI update follows from here.
     */
    private void refreshDataIfRequired(){
        new AsyncTask(){
            @Override
            protected HashMap<String, Boolean> doInBackground(Object[] params) {
                HashMap<String, Boolean> refreshRequired = MusicPlayer.getSharedInstance().checkTracksRefreshRequired();

                // Both keys are unboxed from Boolean, so the map from checkTracksRefreshRequired
                // is expected to contain both.
                if(refreshRequired.get("additionRequired") || refreshRequired.get("deletionRequired")){
                    addLogTime("refreshing" + String.valueOf(refreshRequired.get("additionRequired")) + " : " + String.valueOf(refreshRequired.get("deletionRequired")), System.currentTimeMillis());

                    // The same map is passed on unchanged, carrying both the addition and the
                    // deletion flag.
                    MusicPlayer.getSharedInstance().refreshTracks(refreshRequired);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Checks the permissions in a fixed order, requests only the first one missing and then
     * returns false. For example, with read storage granted but write missing, only write is
     * requested now, and audio recording is asked for only after that answer comes back through
     * onRequestPermissionsResult. It returns true only when all seven are held.
     */
    private Boolean checkPermissions(){
        Boolean requirementsFulfilled = true;

        if (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE},INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE},INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.RECORD_AUDIO}, INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.MODIFY_AUDIO_SETTINGS)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.MODIFY_AUDIO_SETTINGS}, INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.BLUETOOTH},INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.BLUETOOTH_ADMIN},INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        } else if (ContextCompat.checkSelfPermission(this, permission.RECEIVE_BOOT_COMPLETED)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission.RECEIVE_BOOT_COMPLETED},INITIAL_PERMISSIONS);

            requirementsFulfilled = false;
        }

        return requirementsFulfilled;
    }

    /**
     * Only the first grant result is checked, because every request in this class asks for a
     * single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // A grant re-enters checkPermissions, which either asks for the next missing
            // permission (returning here again) or runs initHelper once all are held. Any denial
            // ends the activity after the alert.
            case INITIAL_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The chain is checked again instead of calling initHelper directly,
                            // because this grant covered only one of the seven permissions.
                            if(checkPermissions()){
                                initHelper();
                            }
                        }
                    });
                } else {
                    // Permission denied, inform the user and close the activity.
                    com.evnenex.utils.Utilities.showAlert(this, "Can't continue without required permissions.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity closes without setup, so the next launch starts
                                    // the permission chain from the beginning.
                                    finish();
                                }
                            });
                }
                break;
            // Handles permission requests started by pages. On a grant, the top page is told from
            // a posted task after this callback returns; on a denial only an alert is shown and
            // the page is not notified.
            case OTHER_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //noinspection Convert2Lambda
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(topContainerFragment instanceof OnActivityResultListener) {
                                ((OnActivityResultListener)topContainerFragment).onPermissionsGranted();
                            }
                        }
                    });
                } else {
                    // Permission denied, inform the user.
                    com.evnenex.utils.Utilities.showAlert(this, "Can't continue without required permissions.");
                }
                break;
        }
    }

    /**
     * Returns true when the permission is already held. Otherwise it starts an OTHER_PERMISSIONS
     * request and returns false, and the caller then hears back through onPermissionsGranted.
     */
    @Override
    public Boolean requestPermissions(String permission) {
        Boolean gotPermissions = true;

        if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    OTHER_PERMISSIONS);

            gotPermissions = false;
        }

        return gotPermissions;
    }

    /**
     * The flag is applied to topContainer, so the screen stays on while that view is shown. It is
     * reapplied after a settings change in removeFragmentFromStack.
     */
    private void adjustKeepScreenOn() {
        topContainer.setKeepScreenOn(Settings.getInstance().getKeepScreenOn());
    }

    /**
     * Click target named in layouts. The top fragment gets every click; the bottom one gets it too
     * unless the top page is full screen, in which case the bottom container is hidden.
     */
    @SuppressWarnings("unused")
    public void onClick(View view) {
        if (topContainerFragment != null) {
            topContainerFragment.onClick(view);
        }

        if (!topContainerFragment.getFullScreen() && bottomContainerFragment != null) {
            bottomContainerFragment.onClick(view);
        }
    }

    /**
     * Changes fragment to the specified fragment.
     *
     * @param newFragment the fragment which needs to be added.
     * @param removeOld   if true then current fragment stack will be removed.
     * @param addDelay    if true then the fragment is added after a short delay once the stack is removed.
     */
    @Override
    public void changeFragment(final BaseFragment newFragment, final Boolean removeOld, final Boolean addDelay) {
        // With removeOld, the stack is first popped back to the root entry, so the new page sits
        // one level above home. For example, from home → tracks → now playing, opening artists
        // with removeOld leaves home → artists.
        if (removeOld) {
            removeAllFragmentsFromStack();

            if(addDelay){
                //noinspection Convert2Lambda
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeFragmentHelper(newFragment);
                    }
                },100);
            }else {
                changeFragmentHelper(newFragment);
            }
        } else {
            changeFragmentHelper(newFragment);
        }
    }

    /**
     * Changes fragment to the specified fragment without delay.
     *
     * @param newFragment the fragment which needs to be added.
     * @param removeOld   if true then current fragment stack will be removed.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void changeFragment(final BaseFragment newFragment, final Boolean removeOld) {
        changeFragment(newFragment, removeOld, false);
    }

    /**
     * Helper method for changeFragment, change fragment helper.
     *
     * @param newFragment        fragment which needs to be added.
     */
    private void changeFragmentHelper(BaseFragment newFragment) {
        // Assigned before the transaction so that the visibility check and adjustBtmContainer
        // below see the new page.
        topContainerFragment = newFragment;
        // Uses the two-argument overload, so every top page becomes a back-stack entry.
        changeFragment(topContainerFragment, R.id.topContainer);

        // Full-screen pages hide the bottom container with GONE, which also gives its layout space
        // to the top container.
        if (topContainerFragment.getFullScreen()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }

        // Change bottom container fragment
        adjustBtmContainer(false);
    }

    /**
     * Changes fragment for the specified container, it will add the
     * fragment to backstack
     *
     * @param newFragment the fragment which needs to be added for top
     *                    container.
     * @param containerId of which container you want to change the fragment.
     */
    public void changeFragment(BaseFragment newFragment, int containerId) {
        // Defaults to adding to the back stack, as top pages need; the bottom container uses the
        // three-argument form with false instead.
        changeFragment(newFragment, containerId, true);
    }

    /**
     * Replace the current Fragment in the specified container with
     * the passed in Fragment
     *
     * @param newFragment    the fragment which needs to be added for top
     *                       container.
     * @param containerId    of which container you want to change the fragment.
     * @param addToBackStack if true then fragment will be added to back stack.
     */
    public void changeFragment(BaseFragment newFragment, int containerId,
                               Boolean addToBackStack) {
        // Each fragment's getName is used both as its tag and as its back-stack entry name, and
        // removeFragmentFromStack relies on this to find a fragment from an entry name.
        // commitAllowingStateLoss lets the change go through even after state has been saved.
        // executePendingTransactions applies it before returning, so the back-stack count and tags
        // are current for callers.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(containerId, newFragment,
                newFragment.getName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(newFragment.getName());
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Pops one page for the back key, then uses the new top entry's name to look up its fragment,
     * which becomes topContainerFragment. Reading the top entry after the pop needs at least one
     * entry left; onKeyDown calls this only when the depth is above minimumFragmentCount. A
     * settings change flagged under SETTINGS_CHANGED is applied once here, and the flag is then
     * cleared.
     */
    @SuppressWarnings("unused")
    @Override
    public void removeFragmentFromStack() {

        //Check if any setting which required ui updating was changed.
        Boolean shouldUpdatePlayer = com.evnenex.utils.Utilities.getValueForKey(this, KEYS.SETTINGS_CHANGED) != null;

        FragmentManager fragmentManager = getSupportFragmentManager();

        //Pop current fragment stack
        fragmentManager.popBackStackImmediate();

        //get the top most fragment tag and show the related fragment.
        String fragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        // The cast assumes that every back-stack entry names a BaseFragment added by
        // changeFragment under the same tag.
        topContainerFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentName);

        // Provide immersive screen option for player and related fragments
        if (topContainerFragment.getFullScreen()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }

        // Clearing the stored key means later pops skip this refresh until a setting is changed
        // again.
        if(shouldUpdatePlayer){
            setActivityBg();
            adjustKeepScreenOn();
            com.evnenex.utils.Utilities.saveValueForKey(this, null, KEYS.SETTINGS_CHANGED);
        }

        // True here makes a bottom fragment that already has the right type be reattached, so it
        // picks up a new theme.
        adjustBtmContainer(shouldUpdatePlayer);
    }

    /**
     * Chooses the bottom fragment for the current top page: the keyboard only under the keyboard
     * theme on a list page, playback controls otherwise. A new fragment is created only when the
     * type has to change; when the type matches and colorChanged is true, the existing one is
     * rebuilt instead. For example, under the keyboard theme, moving from home to TracksFragment
     * swaps in a KeyboardFragment, and going back creates a new PlayerControlFragment.
     */
    public void adjustBtmContainer(Boolean colorChanged) {

        // Check if the keyboard theme is selected and the top container shows a list that uses the keyboard
        if (Settings.getInstance().getTheme().equals(THEME_OPTIONS.KEYBOARD) &&
                shouldDisplayKeyboard(topContainerFragment)) {

            //Check if keyboard is already added to bottom container
            if (bottomContainerFragment != null && bottomContainerFragment instanceof KeyboardFragment) {
                if(colorChanged) {
                    refreshFragment(bottomContainerFragment);
                 }
            } else {
                // Init bottom container with keyboard fragment.
                bottomContainerFragment = new KeyboardFragment();
                changeFragment(bottomContainerFragment, R.id.bottomContainer, false);
            }

        } else {

            //Check if play controls is already added to bottom container

            if (bottomContainerFragment != null && bottomContainerFragment instanceof PlayerControlFragment) {
                if(colorChanged) {
                    refreshFragment(bottomContainerFragment);
                }
            } else {
                // Init bottom container with play controls fragment.
                bottomContainerFragment = new PlayerControlFragment();
                changeFragment(bottomContainerFragment, R.id.bottomContainer, false);
            }

        }
    }

    /**
     * Artists and albums count as list pages only in list mode; in grid mode they keep the
     * playback controls.
     */
    private Boolean shouldDisplayKeyboard(BaseFragment topContainerFragment) {
        return topContainerFragment instanceof TracksFragment
                || topContainerFragment instanceof MoodTracksFragment
                || (topContainerFragment instanceof ArtistsFragment && !Settings.getInstance().getShowArtistsAsGrid())
                || (topContainerFragment instanceof AlbumsFragment && !Settings.getInstance().getShowAlbumsAsGrid());
    }

    /**
     * Detaching and then attaching in one transaction tears down and rebuilds the fragment's view,
     * so it redraws with current settings while the instance and its tag stay the same.
     */
    private void refreshFragment(BaseFragment baseFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        //If a fragment needs to be refreshed, so first deattach it then attach it
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.detach(baseFragment).attach(baseFragment).commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Remove complete fragment stack.
     */
    @SuppressWarnings("unused")
    @Override
    public void removeAllFragmentsFromStack() {
        // Pops one entry at a time and reassigns topContainerFragment after each pop, so it always
        // names the fragment of the current top entry. For example, depth 3 leads to two pops and
        // leaves home; at depth 1 or 0 nothing is popped.
        FragmentManager fragmentManager = getSupportFragmentManager();

        //Pop fragment till minimum fragment limit achieved
        while(fragmentManager.getBackStackEntryCount() > minimumFragmentCount){
            // popBackStackImmediate applies the pop at once, so the count in the loop condition is
            // already reduced on the next check.
            fragmentManager.popBackStackImmediate();
            //get the top most fragment tag and show the related fragment.
            String fragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            topContainerFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentName);
        }

        // Change bottom container fragment
        adjustBtmContainer(false);
    }

    /**
     * The status bar colour can be set only from API 21 on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * is required for setStatusBarColor to take effect. Older devices keep their default bar.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Full theme refresh: the background, a rebuild of the top page, and then the bottom container
     * with colorChanged, so a matching bottom fragment is rebuilt too.
     */
    @Override
    public void refreshViews() {
        setActivityBg();
        refreshFragment(topContainerFragment);
        adjustBtmContainer(true);
    }

    /**
     * Rebuilds only the top page; the background and bottom container are left unchanged.
     */
    @Override
    public void refreshTopContainer() {
        refreshFragment(topContainerFragment);
    }

    /**
     * Back key order: a top page implementing OnBackButtonHandler may consume the press. Otherwise
     * one page is popped, and at the root two presses close the app through the player. For the
     * back key this returns false without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Boolean handled = false;

            if(topContainerFragment instanceof OnBackButtonHandler){
                handled = ((OnBackButtonHandler)topContainerFragment).handleBackButton();
            }

            if(!handled) {
                final FragmentManager fragmentManager = getSupportFragmentManager();

                // With only the home entry on the stack, the press goes to the exit prompt instead
                // of popping.
                if (fragmentManager.getBackStackEntryCount() > minimumFragmentCount) {
                    removeFragmentFromStack();
                } else {

                    if (backPressed) {
                        MusicPlayer.getSharedInstance().closeApp();
                    } else {

                        // For example, presses at 0 s and 2 s exit the app, while presses at 0 s
                        // and 4 s show the toast twice.
                        backPressed = true;

                        com.evnenex.utils.Utilities.showToast(this, "Press again to exit.");

                        //noinspection Convert2Lambda
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressed = false;
                            }
                        }, 3000);
                    }
                }
            }

            return false;

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Player callback sent to both containers, followed by ad bookkeeping: the tracks counter is
     * updated only while ads are not activated, and the top page is asked to load an ad if it
     * needs one. onResume also calls this with the current track, so pages catch up on changes
     * made while paused.
     */
    @Override
    public void onTrackChange(Track track) {
        if (topContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) topContainerFragment).onTrackChange(track);
        }

        if (bottomContainerFragment != null && bottomContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) bottomContainerFragment).onTrackChange(track);
        }

        //Update ads count after every new track
        if(!Settings.getInstance().isAdsActivated()){
            Settings.getInstance().updateAdsTracksCount();
        }

        //Check if ads need to be loaded
        if(topContainerFragment != null){
            // topContainerFragment is still null when onResume runs before permissions are granted
            // and initHelper has added a page.
            topContainerFragment.loadAdIfRequired();
        }
    }

    /**
     * Position updates go only to fragments that implement the listener; instanceof is false for
     * null, so an empty container is skipped without a separate check.
     */
    @Override
    public void onTrackCurrentPositionChange(long currentPosition) {
        if (topContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) topContainerFragment).onTrackCurrentPositionChange(currentPosition);
        }
        if (bottomContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) bottomContainerFragment).onTrackCurrentPositionChange(currentPosition);
        }
    }

    @Override
    public void onPlayPauseStateChange() {
        if (topContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) topContainerFragment).onPlayPauseStateChange();
        }
        if (bottomContainerFragment instanceof OnTrackChangeListener) {
            ((OnTrackChangeListener) bottomContainerFragment).onPlayPauseStateChange();
        }
    }

    /**
     * Delegates to the top page when it provides list info; any other page, or no page at all,
     * gives null.
     */
    @Override
    public Track getSelectedTrackFromList() {
        return topContainerFragment instanceof TracksListInfoProvider ? ((TracksListInfoProvider)topContainerFragment).getSelectedTrackFromList() : null;
    }

    /**
     * Only the top page is notified; the bottom fragment is not.
     */
    @Override
    public void onEvnenexTrackAdded() {
        if (topContainerFragment instanceof OnEvnenexTracksChangeListener) {
            ((OnEvnenexTracksChangeListener) topContainerFragment).onEvnenexTrackAdded();
        }
    }

    /**
     * Keyboard input travels from the bottom KeyboardFragment through this activity to the top
     * list page.
     */
    @Override
    public void onKeyboardColorSelected(int color) {
        if(topContainerFragment instanceof OnKeyboardActionListener){
            ((OnKeyboardActionListener)topContainerFragment).onKeyboardColorSelected(color);
        }
    }

    @Override
    public void onKeyboardFilterChange(String filter) {
        if(topContainerFragment instanceof OnKeyboardActionListener){
            ((OnKeyboardActionListener)topContainerFragment).onKeyboardFilterChange(filter);
        }
    }

    /**
     * Works in the opposite direction: the list page reports how many colours it needs, or a
     * search reset, and the keyboard fragment below updates itself.
     */
    @Override
    public void onKeyboardColorsChange(int numberOfColors) {
        if(bottomContainerFragment instanceof OnKeyboardStateChangeListener){
            ((OnKeyboardStateChangeListener)bottomContainerFragment).onKeyboardColorsChange(numberOfColors);
        }
    }

    @Override
    public void onKeyboardSearchReset() {
        if(bottomContainerFragment instanceof OnKeyboardStateChangeListener){
            ((OnKeyboardStateChangeListener)bottomContainerFragment).onKeyboardSearchReset();
        }
    }

    /**
     * Results go to the top page first and are then passed to the superclass for its own dispatch.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(topContainerFragment instanceof OnActivityResultListener){
            ((OnActivityResultListener)topContainerFragment).activityResult(requestCode,resultCode,data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Paired with release in onStop, so the shared player is reallocated each time the activity
     * becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        MusicPlayer.getSharedInstance().reallocate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MusicPlayer.getSharedInstance().release();
    }

    /**
     * Sets the window's soft input mode so the on-screen keyboard stays hidden when the activity
     * comes forward.
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Pushes the current track to the pages at once. After 1.5 s it checks the library for added
     * or removed tracks and writes out the collected timing log.
     */
    @Override
    protected void onResume() {
        super.onResume();

        hideKeyboard();

        onTrackChange(MusicPlayer.getSharedInstance().getCurrentTrack());

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                addLogTime("on resume start",System.currentTimeMillis());

                // Skipped while the player reports no data loaded, so only a library that has
                // already been loaded is compared.
                if(MusicPlayer.getSharedInstance().isDataLoaded()){
                    refreshDataIfRequired();
                }

                addLogTime("on resume end",System.currentTimeMillis());

                reportTime();
            }
        },1500);
    }

    /**
     * Starts the home help chain only if HOME_HELP_VIEW_SHOWN has never been saved. The key is
     * written only when the last step is dismissed, so a SKIP or an early stop means the chain
     * starts again on the next launch.
     */
    public void showHelpHome() {
        String homeHelpViewShownVal = com.evnenex.utils.Utilities.getValueForKey(this, KEYS.HOME_HELP_VIEW_SHOWN);

        /*
         * Show help text for the very first time only. Help text for the rest of the views
         * will be invoked from Home screen.
         */
        if (homeHelpViewShownVal == null) {
            //Invoke the help views
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    //Mood circle
                    helpMoodCircle();
                }
            }, 2000);
        }
    }

    /**
     * Posted 300 ms later; if the top page has changed by then, helpAEIOU finds no target view and
     * shows nothing.
     */
    public void showHelpAEIOU() {
        //Invoke the help views
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                helpAEIOU();
            }
        }, 300);
    }

    public void showHelpKeyboard() {
        //Invoke the help views
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                helpKeyboard();
            }
        }, 300);
    }

    public void showHelpNowPlaying() {
        //Invoke the help views
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                helpNowPlayingMood();
            }
        }, 300);
    }

    /**
     * First step of the home chain. It does nothing when the quote image is showing or home is no
     * longer on top, and then no later step runs either.
     */
    private void helpMoodCircle() {
        if (topContainerFragment instanceof HomeFragment) {

            if(((HomeFragment) topContainerFragment).getImgQuoteContainer().getVisibility() == View.VISIBLE){
                return;
            }

            String title = "Welcome";
            String description = "Mood circle allow to quickly access your categorized mood tracks. \nTap on hand play random mood tracks.";

            // The hide listener fires for both the end button and SKIP. skipNextHelpView tells
            // them apart, so only the end button moves on to the next step.
            showHelpView(((HomeFragment) topContainerFragment).getMoodCircle(),
                    title,
                    description,
                    true,
                    80,
                    10,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            if (!skipNextHelpView) {
                                helpMoodCircleAdd();
                            }
                        }
                    });
        }
    }

    private void helpMoodCircleAdd() {
        if (topContainerFragment instanceof HomeFragment) {

            String title = "Add Mood Track";
            String description = "Long press on any mood to add current track in it.";

            showHelpView(((HomeFragment) topContainerFragment).getMoodCircle(),
                    title,
                    description,
                    true,
                    10,
                    10,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            if (!skipNextHelpView) {
                                helpArtistAlbum();
                            }
                        }
                    });
        }
    }

    private void helpArtistAlbum() {
        if (topContainerFragment instanceof HomeFragment) {

            String title = "Artists/Albums";
            String description = "Tap on Artists to open Artists screen. \nLong tap on Artists to open Artists screen with current Artist selected.\n"
                    + "Tap on Albums to open Albums screen. \nLong tap on Albums to open Albums screen with current Album selected.";

            // Targets the left controls container as a whole, so both buttons described share one
            // highlight.
            showHelpView(((HomeFragment) topContainerFragment).getLeftControlsContainer(),
                    title,
                    description,
                    true,
                    10,
                    10,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            if (!skipNextHelpView) {
                                helpTracksPlaylists();
                            }
                        }
                    });
        }
    }

    private void helpTracksPlaylists() {
        if (topContainerFragment instanceof HomeFragment) {
            String title = "Tracks/PlayLists";
            String description = "Tap on Tracks to open Tracks screen. \nLong tap on Tracks to open Tracks screen with current Track selected.\n"
                    + "Tap on PlayLists to open PlayLists screen.";

            showHelpView(((HomeFragment) topContainerFragment).getRightControlsContainer(),
                    title,
                    description,
                    true,
                    10,
                    10,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            if (!skipNextHelpView) {
                                helpYoutube();
                            }
                        }
                    });
        }
    }

    /**
     * Last home step. It has no drawer, and its hide listener records HOME_HELP_VIEW_SHOWN instead
     * of chaining, whichever button closes it.
     */
    private void helpYoutube() {
        if (topContainerFragment instanceof HomeFragment) {
            String title = "Youtube";
            String description = "Use this button to play/link youtube video for track.";

            showHelpView(((HomeFragment) topContainerFragment).getYoutubeButton(),
                    title,
                    description,
                    false,
                    10,
                    10,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            com.evnenex.utils.Utilities.saveValueForKey(MainActivity.this, "true", KEYS.HOME_HELP_VIEW_SHOWN);
                        }
                    });
        }
    }

    /**
     * Finds the filter container on whichever list page is on top. Any other page leaves viewToUse
     * null, so nothing is shown and AEIOU_HELP_VIEW_SHOWN is not saved.
     */
    private void helpAEIOU() {
        View viewToUse = null;

        if (topContainerFragment instanceof TracksFragment) {
            viewToUse = ((TracksFragment) topContainerFragment).getAEIOUContainer();

        } else if (topContainerFragment instanceof MoodTracksFragment) {
            viewToUse = ((MoodTracksFragment) topContainerFragment).getAEIOUContainer();

        } else if (topContainerFragment instanceof ArtistsFragment) {
            viewToUse = ((ArtistsFragment) topContainerFragment).getAEIOUContainer();

        } else if (topContainerFragment instanceof AlbumsFragment) {
            viewToUse = ((AlbumsFragment) topContainerFragment).getAEIOUContainer();
        }

        if (viewToUse != null) {
            String title = "AEIOU";
            String description = "Use AEIOU to filter list quickly.";

            showHelpView(viewToUse,
                    title,
                    description,
                    true,
                    0,
                    0,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            com.evnenex.utils.Utilities.saveValueForKey(MainActivity.this, "true", KEYS.AEIOU_HELP_VIEW_SHOWN);
                        }
                    });
        }
    }

    /**
     * Shown only while the keyboard fills the bottom container. It uses the form with
     * positionEndButtonOnTop set to true, so neither overlay button is aligned to the parent's
     * bottom.
     */
    private void helpKeyboard() {
        if (bottomContainerFragment instanceof KeyboardFragment) {
            String title = "Keyboard";
            String description = "Use keyboard to filter list. \nTap on any color to select corresponding item from list.";

            showHelpView(((KeyboardFragment) bottomContainerFragment).getKeyboardContainer(),
                    title,
                    description,
                    true,
                    -10,
                    -10,
                    true,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            com.evnenex.utils.Utilities.saveValueForKey(MainActivity.this, "true", KEYS.KEYBOARD_HELP_VIEW_SHOWN);
                        }
                    });
        }
    }

    /**
     * Shown only while NowPlayingFragment is the top page; like the keyboard help, its buttons are
     * not bottom-aligned.
     */
    private void helpNowPlayingMood() {
        if (topContainerFragment instanceof NowPlayingFragment) {
            String title = "Moods";
            String description = "Tap on a mood to play. \nDouble tap on mood to add current track to it.";

            showHelpView(((NowPlayingFragment) topContainerFragment).getMoodContainer(),
                    title,
                    description,
                    true,
                    -10,
                    -10,
                    true,
                    new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            com.evnenex.utils.Utilities.saveValueForKey(MainActivity.this, "true", KEYS.NOW_PLAYING_HELP_VIEW_SHOWN);
                        }
                    });
        }
    }

    /**
     * Overload that keeps both overlay buttons aligned to the parent's bottom.
     */
    private void showHelpView(final View targetView, final String title, final String description, final Boolean showDrawer,
                              final int widthOffset, final int leftOffset, SimpleShowcaseEventListener simpleShowcaseEventListener) {
        showHelpView(targetView, title, description, showDrawer, widthOffset, leftOffset, false, simpleShowcaseEventListener);
    }

    /**
     * Builds an overlay around targetView that blocks all touches, so it can be closed only by its
     * end button or the added SKIP button. Nothing is shown when ViewTarget gives no point; the
     * listener then never fires, which also ends a help chain. The theme picks red or black
     * styling for the end button, while SKIP always uses the red-theme layout with a transparent
     * background.
     */
    private void showHelpView(final View targetView, final String title, final String description, final Boolean showDrawer,
                              final int widthOffset, final int leftOffset, boolean positionEndButtonOnTop,
                              SimpleShowcaseEventListener simpleShowcaseEventListener) {

        Target target = new ViewTarget(targetView);

        if (target.getPoint() != null) {

            ShowcaseView.Builder showcaseViewBuilder;

            Button endBtn;

            if (Settings.getInstance().getTheme().equals(Constants.THEME_OPTIONS.RED)) {
                endBtn = (Button) getLayoutInflater().inflate(R.layout.help_view_custom_btn, null);

                showcaseViewBuilder = new ShowcaseView
                        .Builder(this)
                        .setTarget(target)
                        .withMaterialShowcase()
                        .blockAllTouches()
                        .setStyle(R.style.HelpViewThemeRed)
                        .replaceEndButton(endBtn)
                        .setShowcaseEventListener(simpleShowcaseEventListener);
            } else {
                endBtn = (Button) getLayoutInflater().inflate(R.layout.help_view_custom_btn_black, null);

                showcaseViewBuilder = new ShowcaseView
                        .Builder(this)
                        .setTarget(target)
                        .withMaterialShowcase()
                        .blockAllTouches()
                        .setStyle(R.style.HelpViewThemeBlack)
                        .replaceEndButton(endBtn)
                        .setShowcaseEventListener(simpleShowcaseEventListener);
            }

            if (showDrawer) {
                // The custom drawer receives targetView and both offsets and replaces the drawer
                // set by withMaterialShowcase.
                showcaseViewBuilder.setShowcaseDrawer(new CustomShowcaseView(this, targetView, true, widthOffset, leftOffset));
            }

            final ShowcaseView showcaseView = showcaseViewBuilder
                    .setContentTitle(title)
                    .setContentText(description)
                    .build();

            // The end button goes to the right edge, and also to the bottom unless
            // positionEndButtonOnTop is set. SKIP gets no horizontal rule, so it sits at the left
            // edge.
            RelativeLayout.LayoutParams endBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(!positionEndButtonOnTop){
                endBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            endBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // 12 dp in pixels: density 2.0 gives 24 px and density 1.5 gives 18 px, and intValue
            // drops any fraction.
            int margin = Float.valueOf(12 * getResources().getDisplayMetrics().density).intValue();
            endBtnParams.setMargins(margin, margin, margin, margin);
            showcaseView.setButtonPosition(endBtnParams);

            Button skipBtn = (Button) getLayoutInflater().inflate(R.layout.help_view_custom_btn, null);
            skipBtn.setText("SKIP");
            skipBtn.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams skipBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(!positionEndButtonOnTop) {
                skipBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            skipBtnParams.setMargins(margin, margin, margin, margin);
            skipBtn.setLayoutParams(skipBtnParams);
            skipBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Set before hide, so the hide listener sees it and stops the chain.
                    skipNextHelpView = true;
                    showcaseView.hide();
                }
            });
            // SKIP is added as a child of the overlay, so it appears and disappears with it.
            showcaseView.addView(skipBtn);


            // Reset for each overlay actually shown, so an earlier SKIP does not suppress help
            // requested later.
            skipNextHelpView = false;
        }
    }

    /**
     * Logs the whole buffer as one entry and swaps in an empty builder. It runs at the end of the
     * delayed resume check, so each report covers the entries collected since the previous one.
     */
    @Override
    public synchronized void reportTime() {
        Log.e("time",logBuilder.toString());
        logBuilder = new StringBuilder();
    }

    /**
     * Each entry is logged at once and also appended to the buffer for the combined report.
     */
    @Override
    public synchronized void addLogTime(String message, long time) {
        Log.e("evnenex",message + " : " + time);
        logBuilder.append(" ").append(message).append(" :: ").append(time);
    }

    /**
     * Implemented by top pages that start activities or ask for permissions. Results go only to
     * topContainerFragment, so a page that is no longer on top receives nothing.
     */
    public interface OnActivityResultListener {
        void activityResult(int requestCode, int resultCode, Intent data);

        void onPermissionsGranted();
    }

    /**
     * Lets the top page consume the back key; returning true skips the pop and exit logic in
     * onKeyDown.
     */
    public interface OnBackButtonHandler {
        Boolean handleBackButton();
    }

    /**
     * Acts only on ACTION_VIEW intents; any other action, such as a launcher MAIN intent, is
     * ignored. Failures from the handler are shown as an alert instead of being thrown further.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                new AppLaunchIntentHandler().onActionView(intent);
            } catch (IOException e) {
                // The exception's message, for example "Uri scheme is null", goes to the log while
                // the user sees a generic alert.
                com.evnenex.utils.Utilities.showAlert(this, "Can't open file.");
                Log.e("evnenex",e.getLocalizedMessage());
            }
        }
    }

    /**
     * Turns a view intent's URI into playback. File URIs are looked up in the player's track list
     * by path, and unknown schemes throw IOException for handleIntent to report.
     */
    final class AppLaunchIntentHandler {
        private static final String TAG = "AppLaunchIntentHandler";

        private AppLaunchIntentHandler() {
        }

        /**
         * Null data, a null scheme and an unknown scheme each throw IOException with their own
         * message.
         */
        void onActionView(Intent intent) throws IOException {
            Uri uri = intent.getData();

            if (uri == null) {
                Log.w(TAG, "Intent data is null");
                throw new IOException("Intent data is null");
            }

            String scheme = uri.getScheme();
            if (scheme == null) {
                Log.w(TAG, "Uri scheme is null");
                throw new IOException("Uri scheme is null");
            }

            switch (scheme) {
                case "file":
                    playFile(uri);
                    break;
                case "content":
                    playContent(uri);
                    break;
                default:
                    Log.w(TAG, "Unhandled Uri scheme: " + scheme);
                    throw new IOException("Unhandled Uri scheme: " + scheme);
            }
        }

        /**
         * Plays only tracks the player already knows by this storage path; a file it does not know
         * gives null and an alert. If no tracks are set for play yet, they are set before
         * playTrack is called.
         */
        private void playFile(Uri uri) throws IOException {
            Log.e(TAG, "playFile() path = " + uri.getPath());

            Track track = MusicPlayer.getSharedInstance().getTracksHandler().getTrackWithStoragePath(uri.getPath());

            if(track != null){
                if (!MusicPlayer.getSharedInstance().areTracksSetForPlay()) {
                    MusicPlayer.getSharedInstance().setTracksForPlay();
                }

                MusicPlayer.getSharedInstance().playTrack(track);
            } else {
                com.evnenex.utils.Utilities.showAlert(MainActivity.this, "Can't open file.");
            }
        }

        private void playContent(Uri uri) throws IOException {
            Log.e(TAG, "playContent() " + uri);
        }
    }
}
