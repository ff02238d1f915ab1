/*
 * Fragment with two tabs: a list of alarms and a sleeper countdown set with hour and minute
 * wheels. startSleeper turns the wheel positions into an absolute end time, hands it to the
 * player's alarms handler and saves it. It then starts a Timer that posts to sleeperUIHandler once
 * a minute, and the handler rewrites the wheels with the remaining time. Opening the sleeper tab
 * reloads the saved end time and resumes the countdown. resetSleeper and onDestroy stop the timer,
 * and a banner ad loads only for unpaid builds with ads activated.
 */
package com.evnenex.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evnenex.R;
import com.evnenex.dataAdapters.AlarmsListAdapter;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmsFragment extends BaseFragment {
    @Bind(R.id.listAlarms)
    ListView listAlarms;
    @Bind(R.id.txtNoAlarm)
    TextView txtNoAlarm;
    @Bind(R.id.btnAlarms)
    TextView btnAlarms;
    @Bind(R.id.btnSleeper)
    TextView btnSleeper;
    @Bind(R.id.alarmsContainer)
    RelativeLayout alarmsContainer;
    @Bind(R.id.sleeperContainer)
    RelativeLayout sleeperContainer;
    @Bind(R.id.whHour)
    WheelView whHour;
    @Bind(R.id.whMinute)
    WheelView whMinute;
    @Bind(R.id.bannerAdView)
    AdView bannerAdView;

    private AlarmsListAdapter listAlarmsAdapter;

    private ArrayList<String> hours;
    private ArrayList<String> minutes;

    /**
     * Absolute end time in epoch milliseconds, shared by startSleeper, showSleeper and
     * sleeperUIHandler.
     */
    private long sleeperTime;
    /**
     * Non-null only while a countdown is running; every path that stops it also nulls it so the
     * null checks stay accurate.
     */
    private Timer sleeperTimer;

    public AlarmsFragment() {
        isFullScreen = true;
    }

    @Override
    public String getName() {
        return "AlarmsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createViewHelper(inflater, container);
        // Must run before anything below, since the adapter and initHelper use the bound views.
        ButterKnife.bind(this, rootView);

        // The adapter receives the empty-state text view along with the list.
        listAlarmsAdapter = new AlarmsListAdapter(context, listAlarms, txtNoAlarm);
        listAlarms.setAdapter(listAlarmsAdapter);
        listAlarmsAdapter.notifyDataSetChanged();

        initHelper();
        loadAdIfRequired();

        return rootView;
    }

    private View createViewHelper(LayoutInflater inflater, ViewGroup container) {
        View rootView;

        String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD share the black layout; any other theme gets the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            rootView = inflater.inflate(R.layout.fragment_alarms_black, container, false);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            rootView = inflater.inflate(R.layout.fragment_alarms_black, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_alarms_red, container, false);
        }

        return rootView;
    }

    private void initHelper() {
        int selectedItemColor = Color.parseColor("#ffffff");
        // Same white as the selected color, but with alpha 0x66 so the other items appear dimmed.
        int otherItemColor = Color.parseColor("#66ffffff");

        whHour.setSelectedItemColor(selectedItemColor);
        whHour.setOtherItemsColor(otherItemColor);
        whMinute.setSelectedItemColor(selectedItemColor);
        whMinute.setOtherItemsColor(otherItemColor);

        Typeface typeface = Utilities.getTypeface(context, Settings.getInstance().getFontName());

        // An item's index equals its value, so index 3 is "3 hour". startSleeper and
        // sleeperUIHandler rely on this to use wheel indexes directly as numbers.
        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + " hour");
        }

        whHour.setItems(hours, typeface, 17);

        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(i + " min");
        }

        whMinute.setItems(minutes, typeface, 17);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                onCancel();
                break;

            case R.id.btnAlarms:
                showAlarms();
                break;

            case R.id.btnSleeper:
                showSleeper();
                break;

            case R.id.btnStart:
                startSleeper();
                break;

            case R.id.btnReset:
                resetSleeper();
                break;
        }
    }

    private void onCancel() {
        // Does nothing if the hosting context does not implement FragmentChangeHandler.
        if (context instanceof FragmentChangeHandler) {
            ((FragmentChangeHandler) context).removeFragmentFromStack();
        }
    }

    private void setSelectedTabBg(TextView txtView) {
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            txtView.setBackgroundResource(R.drawable.alarm_tab_selected_bg_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            txtView.setBackgroundResource(R.drawable.alarm_tab_selected_bg_black);
        } else {
            txtView.setBackgroundResource(R.drawable.alarm_tab_selected_bg_red);
        }
    }

    private void showAlarms() {
        // Skips the work when the tab is already showing, so repeated taps do not restyle it or
        // restart the timer.
        if (alarmsContainer.getVisibility() != View.VISIBLE) {
            btnSleeper.setBackgroundResource(0);
            setSelectedTabBg(btnAlarms);

            btnSleeper.setTextColor(context.getResources().getColor(R.color.white));
            btnAlarms.setTextColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_TAB));

            alarmsContainer.setVisibility(View.VISIBLE);
            sleeperContainer.setVisibility(View.GONE);
        }
    }

    private void showSleeper() {
        if (sleeperContainer.getVisibility() != View.VISIBLE) {
            setSelectedTabBg(btnSleeper);
            btnAlarms.setBackgroundResource(0);

            btnSleeper.setTextColor(Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.SELECTED_TAB));
            btnAlarms.setTextColor(context.getResources().getColor(R.color.white));

            alarmsContainer.setVisibility(View.GONE);
            sleeperContainer.setVisibility(View.VISIBLE);

            // When a value is saved, it is parsed as the stored end time in milliseconds.
            String savedSleeperTime = Utilities.getValueForKey(context, Constants.KEYS.SLEEPER_TIME);
            if (savedSleeperTime != null) {
                sleeperTime = Long.parseLong(savedSleeperTime);
                long diffMinutes = (sleeperTime - System.currentTimeMillis()) / (60 * 1000);
                // Integer division truncates, so the countdown resumes only with at least two
                // whole minutes left. For example, 330 000 ms left gives 5 and resumes, while 90
                // 000 ms gives 1 and does not.
                if (diffMinutes > 1) {
                    startSleeperTimer();
                }
            }
        }
    }

    private void startSleeper() {
        // Hour index 1 and minute index 30 give 90 minutes, and the end time becomes now plus 5
        // 400 000 ms.
        long minutes = whHour.getSeletedIndex() * 60 + whMinute.getSeletedIndex();

        if (minutes == 0) {
            Utilities.showToast(context, "Invalid sleeper time");
        } else {
            sleeperTime = System.currentTimeMillis() + minutes * 60 * 1000;
            startSleeperTimer();

            // The alarms handler gets the same absolute time that is saved. The saved copy is what
            // lets showSleeper resume the display later.
            MusicPlayer.getSharedInstance().getAlarmsHandler().setSleeper(sleeperTime);
            Utilities.saveValueForKey(context, sleeperTime + "", Constants.KEYS.SLEEPER_TIME);
            Utilities.showToast(context, "Sleeper started");
        }
    }

    private void startSleeperTimer() {
        // Cancels any previous timer so only one countdown ever posts messages.
        if (sleeperTimer != null) {
            sleeperTimer.cancel();
            sleeperTimer = null;
        }

        sleeperTimer = new Timer();
        sleeperTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so it only posts a message and leaves the
                // view updates to the handler.
                sleeperUIHandler.sendMessage(sleeperUIHandler.obtainMessage());
            }
        }, 0, 60 * 1000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    public Handler sleeperUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Truncates toward zero: 125.5 minutes left shows 2 hours 5 minutes, and 30 seconds
            // past the end still gives 0.
            long diffMinutes = (sleeperTime - System.currentTimeMillis()) / (60 * 1000);

            // The countdown stops itself once the end time has passed by at least a whole minute.
            if (diffMinutes < 0) {
                sleeperTimer.cancel();
                sleeperTimer = null;
            } else {
                long hours = diffMinutes / 60;
                long minutes = diffMinutes % 60;

                whHour.setSeletion((int) hours);
                whMinute.setSeletion((int) minutes);
            }
        }
    };

    private void resetSleeper() {
        // stop the countdown so it does not put the old remaining time back on the wheels
        if (sleeperTimer != null) {
            sleeperTimer.cancel();
            sleeperTimer = null;
        }

        // Puts both wheels back to index 0, which is the same value startSleeper rejects as
        // invalid.
        whHour.setSeletion(0);
        whMinute.setSeletion(0);

        MusicPlayer.getSharedInstance().getAlarmsHandler().cancelSleeper();
        // Saves null under the sleeper key in place of the old end time.
        Utilities.saveValueForKey(context, null, Constants.KEYS.SLEEPER_TIME);
        Utilities.showToast(context, "Sleeper reset");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this, the timer thread would keep posting to the handler after the fragment is
        // gone.
        if (sleeperTimer != null) {
            sleeperTimer.cancel();
            sleeperTimer = null;
        }
    }

    @Override
    public void loadAdIfRequired() {
        // Ads load only when the app is not paid and ads are activated. Otherwise the banner keeps
        // its layout visibility and never loads.
        if (!Settings.getInstance().isPaidApp() && Settings.getInstance().isAdsActivated()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
            // The listener shows the banner once an ad arrives and hides it when loading fails.
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error) {
                    bannerAdView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void onAdLoaded() {
                    bannerAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
    }
}
