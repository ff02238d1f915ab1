/*
 * Binds the annotated view fields of AlarmsFragment to views in its inflated layout and clears
 * them again. bind looks up each id in the source, then casts the view to the field's declared
 * type, using the quoted field name in any error message. unbind nulls the same nine fields so the
 * fragment no longer references the old view tree.
 */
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
        // findRequiredView fails instead of returning null when the layout lacks the id. Both
        // themed layouts must therefore contain every one of these views.
        view = finder.findRequiredView(source, R.id.listAlarms, "field 'listAlarms'");
        target.listAlarms = finder.castView(view, R.id.listAlarms, "field 'listAlarms'");
        view = finder.findRequiredView(source, R.id.txtNoAlarm, "field 'txtNoAlarm'");
        target.txtNoAlarm = finder.castView(view, R.id.txtNoAlarm, "field 'txtNoAlarm'");
        view = finder.findRequiredView(source, R.id.btnAlarms, "field 'btnAlarms'");
        target.btnAlarms = finder.castView(view, R.id.btnAlarms, "field 'btnAlarms'");
        view = finder.findRequiredView(source, R.id.btnSleeper, "field 'btnSleeper'");
        target.btnSleeper = finder.castView(view, R.id.btnSleeper, "field 'btnSleeper'");
        view = finder.findRequiredView(source, R.id.alarmsContainer, "field 'alarmsContainer'");
        target.alarmsContainer = finder.castView(view, R.id.alarmsContainer, "field 'alarmsContainer'");
        view = finder.findRequiredView(source, R.id.sleeperContainer, "field 'sleeperContainer'");
        target.sleeperContainer = finder.castView(view, R.id.sleeperContainer, "field 'sleeperContainer'");
        view = finder.findRequiredView(source, R.id.whHour, "field 'whHour'");
        target.whHour = finder.castView(view, R.id.whHour, "field 'whHour'");
        view = finder.findRequiredView(source, R.id.whMinute, "field 'whMinute'");
        target.whMinute = finder.castView(view, R.id.whMinute, "field 'whMinute'");
        view = finder.findRequiredView(source, R.id.bannerAdView, "field 'bannerAdView'");
        target.bannerAdView = finder.castView(view, R.id.bannerAdView, "field 'bannerAdView'");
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
