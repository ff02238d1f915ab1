package com.evnenex.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.evnenex.R;
import com.wangjie.wheelview.WheelView;

public class AlarmsFragment$$ViewBinder<T extends AlarmsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listAlarms, "field 'listAlarms'");
        target.listAlarms = (ListView) finder.castView(view, R.id.listAlarms, "field 'listAlarms'");
        view = (View) finder.findRequiredView(source, R.id.txtNoAlarm, "field 'txtNoAlarm'");
        target.txtNoAlarm = (TextView) finder.castView(view, R.id.txtNoAlarm, "field 'txtNoAlarm'");
        view = (View) finder.findRequiredView(source, R.id.btnAlarms, "field 'btnAlarms'");
        target.btnAlarms = (TextView) finder.castView(view, R.id.btnAlarms, "field 'btnAlarms'");
        view = (View) finder.findRequiredView(source, R.id.btnSleeper, "field 'btnSleeper'");
        target.btnSleeper = (TextView) finder.castView(view, R.id.btnSleeper, "field 'btnSleeper'");
        view = (View) finder.findRequiredView(source, R.id.alarmsContainer, "field 'alarmsContainer'");
        target.alarmsContainer = (RelativeLayout) finder.castView(view, R.id.alarmsContainer, "field 'alarmsContainer'");
        view = (View) finder.findRequiredView(source, R.id.sleeperContainer, "field 'sleeperContainer'");
        target.sleeperContainer = (RelativeLayout) finder.castView(view, R.id.sleeperContainer, "field 'sleeperContainer'");
        view = (View) finder.findRequiredView(source, R.id.whHour, "field 'whHour'");
        target.whHour = (WheelView) finder.castView(view, R.id.whHour, "field 'whHour'");
        view = (View) finder.findRequiredView(source, R.id.whMinute, "field 'whMinute'");
        target.whMinute = (WheelView) finder.castView(view, R.id.whMinute, "field 'whMinute'");
        view = (View) finder.findRequiredView(source, R.id.bannerAdView, "field 'bannerAdView'");
        target.bannerAdView = (AdView) finder.castView(view, R.id.bannerAdView, "field 'bannerAdView'");
    }

    @Override
    public void unbind(T target) {
        target.listAlarms = null;
        target.txtNoAlarm = null;
        target.btnAlarms = null;
        target.btnSleeper = null;
        target.alarmsContainer = null;
        target.sleeperContainer = null;
        target.whHour = null;
        target.whMinute = null;
        target.bannerAdView = null;
    }
}
