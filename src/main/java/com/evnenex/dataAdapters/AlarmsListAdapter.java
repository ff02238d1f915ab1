/*
 * Shows the alarms kept by the shared MusicPlayer's alarms handler as list rows, and lets each row
 * be edited or deleted. getView fills each row through a view holder, which stores the row's Alarm
 * on a tappable container. A tap reaches onClick, which opens a two-button options dialog and
 * routes to editAlarm or deleteAlarm. Both save through the alarms handler and then call
 * notifyDataSetChanged, which re-reads the list and switches between the list and the "no alarm"
 * text.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dialogs.ActionOptsDialog;
import com.evnenex.dialogs.AlarmTimeDialog;
import com.evnenex.utils.Utilities;
import com.pelnotra.MusicPlayer;
import com.pelnotra.models.Alarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmsListAdapter extends ArrayAdapter<Alarm> implements View.OnClickListener
{
    private Context context;
    /**
     * Replaced with a fresh list from the handler on every notifyDataSetChanged. getCount and
     * getItem read this list, not the ArrayAdapter's own storage, which stays empty because super
     * gets no items.
     */
    private ArrayList<Alarm> alarms;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
    /**
     * hh is the 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM" in an English
     * locale.
     */
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
    private ListView listAlarms;
    private TextView txtNoAlarm;

    public AlarmsListAdapter(Context context, ListView listAlarms, TextView txtNoAlarm)
    {
        // A resource id of 0 is enough because getView inflates its own row layout.
        super(context, 0);
        this.context = context;
        this.alarms = MusicPlayer.getSharedInstance().getAlarmsHandler().getAlarms();
        this.listAlarms = listAlarms;
        this.txtNoAlarm = txtNoAlarm;
    }

    @Override
    public int getCount() {
        return this.alarms.size();
    }

    @Override
    public Alarm getItem(int position) {
        return this.alarms.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // The cast requires the context to be an Activity. The holder stored on the row's tag
            // lets recycled rows skip findViewById.
            convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.list_item_alarm, parent, false);
            AlarmViewHolder alarmViewHolder = new AlarmViewHolder(convertView);
            convertView.setTag(alarmViewHolder);
        }
        Alarm alarm = getItem(position);
        AlarmViewHolder alarmViewHolder = (AlarmViewHolder)convertView.getTag();
        alarmViewHolder.setData(alarm);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();

        // The base notification runs first and the list is re-read after it. Visibility is only
        // switched here, not in the constructor, so the empty text stays as laid out until the
        // first call.
        this.alarms = MusicPlayer.getSharedInstance().getAlarmsHandler().getAlarms();
        if(this.alarms.size() == 0)
        {
            this.txtNoAlarm.setVisibility(View.VISIBLE);
            this.listAlarms.setVisibility(View.GONE);
        }
        else
        {
            this.txtNoAlarm.setVisibility(View.GONE);
            this.listAlarms.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only containers tagged in setData carry an Alarm. Taps on anything else are ignored.
        if (v.getTag() != null && v.getTag() instanceof Alarm) {
            final Alarm alarm = (Alarm) v.getTag();
            ArrayList<String> btnTitles = new ArrayList<String>();
            btnTitles.add("Edit reminder");
            btnTitles.add("Delete reminder");

            new ActionOptsDialog(this.context, btnTitles).showWithListener(new ActionOptsDialog.OnActionButtonClickListener() {
                @Override
                public void onActionButtonClick(int btnIndex, String btnTitle) {
                    // Indices follow the order of btnTitles (0 is edit, 1 is delete). Any other
                    // index does nothing.
                    switch (btnIndex) {
                        case 0:
                            editAlarm(alarm);
                            break;
                        case 1:
                            deleteAlarm(alarm);
                            break;
                    }
                }
            });
        }
    }

    private void editAlarm(final Alarm alarm)
    {
        Calendar calendar = Calendar.getInstance();
        // Seeds the time dialog with the alarm's current time.
        calendar.setTimeInMillis(alarm.getTime());

        AlarmTimeDialog timeDlg;

        timeDlg = new AlarmTimeDialog(this.context, calendar.getTime(), new AlarmTimeDialog.OnReminderTimeSelectedListener() {
            @Override
            public void onReminderTimeSelected(long pTimeMillis)
            {
                // Changes the same Alarm object the row shows, then saves it through the handler.
                // The refresh that follows re-reads the list from the handler.
                alarm.setTime(pTimeMillis);
                MusicPlayer.getSharedInstance().getAlarmsHandler().updateAlarm(alarm);

                Utilities.showToast(AlarmsListAdapter.this.context, "Reminder updated.");
                AlarmsListAdapter.this.notifyDataSetChanged();
            }
        });
        timeDlg.show();
    }

    private void deleteAlarm(final Alarm alarm)
    {
        // After removal, the refresh re-fetches the list. If it was the last alarm, the list is
        // hidden and the empty text is shown.
        MusicPlayer.getSharedInstance().getAlarmsHandler().deleteAlarm(alarm);

        Utilities.showToast(this.context, "Reminder deleted.");
        this.notifyDataSetChanged();
    }

    private class AlarmViewHolder
    {
        ImageView btnListDots;
        TextView txtTitle;
        TextView txtDate;
        TextView txtTime;
        RelativeLayout rightContainer;

        AlarmViewHolder(View v)
        {
            this.btnListDots = v.findViewById(R.id.btnListDots);
            this.txtTitle = v.findViewById(R.id.txtTitle);
            this.txtDate = v.findViewById(R.id.txtDate);
            this.txtTime = v.findViewById(R.id.txtTime);
            this.rightContainer = v.findViewById(R.id.rightContainer);
        }

        void setData(Alarm alarm)
        {
            this.txtTitle.setText(alarm.getTitle());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarm.getTime());
            this.txtDate.setText("Date: " + AlarmsListAdapter.this.dateFormatter.format(calendar.getTime()));
            this.txtTime.setText("Time: " + AlarmsListAdapter.this.timeFormatter.format(calendar.getTime()));

            // the alarm rides on the tag so onClick knows which one was tapped
            this.rightContainer.setTag(alarm);
            // The adapter itself is the click listener for every row. The alarm on the tag tells
            // rows apart.
            this.rightContainer.setOnClickListener(AlarmsListAdapter.this);
        }
    }
}
