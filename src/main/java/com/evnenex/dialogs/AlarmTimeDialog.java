/*
 * Lets the user pick a future reminder time on six wheels in a themed dialog: year, month, day,
 * 12-hour hour, minute and am/pm. The constructor binds the wheels and fills them in initHelper.
 * If a date is given, setDate then moves the wheels to it. The day wheel is rebuilt by
 * setDaysForMonth whenever the month or year changes, so its length fits the chosen month. Done
 * turns the wheel positions back into epoch milliseconds and hands them to the listener only if
 * that time is not in the past.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.wangjie.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AlarmTimeDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private WheelView whYear;
    private WheelView whMonth;
    private WheelView whDay;
    private WheelView whHour;
    private WheelView whMinute;
    private WheelView whHalf;
    private OnReminderTimeSelectedListener onReminderTimeSelectedListener;

    public interface OnReminderTimeSelectedListener {
        void onReminderTimeSelected(long date);
    }

    /**
     * A null date leaves every wheel at its initial position.
     */
    public AlarmTimeDialog(Context ctx, Date date, OnReminderTimeSelectedListener onReminderTimeSelectedListener) {
        context = ctx;
        this.onReminderTimeSelectedListener = onReminderTimeSelectedListener;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // Setup Views
        whMonth = dialog.findViewById(R.id.whMonth);
        whDay = dialog.findViewById(R.id.whDay);
        whYear = dialog.findViewById(R.id.whYear);
        whHour = dialog.findViewById(R.id.whHour);
        whMinute = dialog.findViewById(R.id.whMinute);
        whHalf = dialog.findViewById(R.id.whHalf);

        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        TextView btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        // initHelper must run before setDate, since setDate selects items that initHelper creates.
        initHelper();

        if (date != null) {
            setDate(date);
        }
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_reminder_time_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_reminder_time_black);
        } else {
            dialog.setContentView(R.layout.dialog_reminder_time_red);
        }
    }

    private void initHelper() {
        // Every wheel shares the same two theme colors and the font from the settings.
        int selectedItemColor = Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.ALARM_WHEEL_SELECTED);
        int otherItemColor = Settings.getInstance().getThemeColor(Constants.COLOR_KEYS.ALARM_WHEEL_OTHER);
        whYear.setSelectedItemColor(selectedItemColor);
        whYear.setOtherItemsColor(otherItemColor);
        whMonth.setSelectedItemColor(selectedItemColor);
        whMonth.setOtherItemsColor(otherItemColor);
        whDay.setSelectedItemColor(selectedItemColor);
        whDay.setOtherItemsColor(otherItemColor);
        whHour.setSelectedItemColor(selectedItemColor);
        whHour.setOtherItemsColor(otherItemColor);
        whMinute.setSelectedItemColor(selectedItemColor);
        whMinute.setOtherItemsColor(otherItemColor);
        whHalf.setSelectedItemColor(selectedItemColor);
        whHalf.setOtherItemsColor(otherItemColor);
        Typeface typeface = Utilities.getTypeface(context, Settings.getInstance().getFontName());
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<String> years = new ArrayList<>();
        // The year wheel covers ten years starting at the current year, so index 0 is this year.
        // onClick reads the year back from the item text.
        for (int year = currentYear; year < currentYear + 10; year++) {
            years.add(String.valueOf(year));
        }
        whYear.setItems(years, typeface, Gravity.CENTER);
        whYear.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                // February's length depends on the year.
                setDaysForMonth(whMonth.getSeletedIndex());
            }
        });
        ArrayList<String> months = new ArrayList<String>() {
            {
                add("Jan");
                add("Feb");
                add("March");
                add("Apr");
                add("May");
                add("Jun");
                add("Jul");
                add("Aug");
                add("Sep");
                add("Oct");
                add("Nov");
                add("Dec");
            }
        };
        whMonth.setItems(months, typeface, Gravity.CENTER);
        // Builds January's 31 days so the day wheel has items before any month is chosen.
        setDaysForMonth(0);
        whMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, String item) {
                setDaysForMonth(index);
            }
        });

        ArrayList<String> hours = new ArrayList<>();
        // Items "1" to "12" sit at indices 0 to 11, so index i shows hour i + 1.
        for (int hour = 1; hour < 13; hour++) {
            hours.add(String.valueOf(hour));
        }
        whHour.setItems(hours, typeface, Gravity.CENTER);
        ArrayList<String> minutes = new ArrayList<>();
        // Items "0" to "59" sit at indices 0 to 59, so index i means minute i.
        for (int minute = 0; minute < 60; minute++) {
            minutes.add(String.valueOf(minute));
        }
        whMinute.setItems(minutes, typeface, Gravity.CENTER);
        // Index 0 is am and index 1 is pm, matching the values of Calendar.AM_PM.
        ArrayList<String> halfs = new ArrayList<String>() {
            {
                add("am");
                add("pm");
            }
        };
        whHalf.setItems(halfs, typeface, Gravity.CENTER);
    }

    /**
     * monthIndex is 0-based, like Calendar.MONTH. February gets 29 days when the year wheel's year
     * is a leap year, else 28. Any index outside 0–11 keeps 31.
     */
    private void setDaysForMonth(int monthIndex) {
        int lastDay = 31;
        switch (monthIndex) {
            case 0: // January
            case 2: // March
            case 4: // May
            case 6: // July
            case 7: // August
            case 9: // October
            case 11: // December
                lastDay = 31;
                break;
            case 1: // February
                lastDay = new GregorianCalendar().isLeapYear(Integer.parseInt(whYear.getSeletedItem())) ? 29 : 28;
                break;
            case 3: // April
            case 5: // June
            case 8: // September
            case 10: // November
                lastDay = 30;
                break;
            default:
                break;
        }
        ArrayList<String> days = new ArrayList<>();
        for (int day = 1; day <= lastDay; day++) {
            days.add(String.valueOf(day));
        }
        // The day wheel gets a new item list on every call. setDate therefore selects the day only
        // after calling this, so the selection applies to the new list.
        whDay.setItems(days, Utilities.getTypeface(context, Settings.getInstance().getFontName()), Gravity.CENTER);
    }

    private void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        // The year index is the offset from the current year, matching the ten-year list built in
        // initHelper.
        whYear.setSeletion(calendar.get(Calendar.YEAR) - currentYear);
        whMonth.setSeletion(calendar.get(Calendar.MONTH));
        // Rebuilds the day list for the target month before the day is selected, so a day such as
        // 31 has an item to land on.
        setDaysForMonth(calendar.get(Calendar.MONTH));
        whDay.setSeletion(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // Calendar.HOUR runs from 0 to 11, with 0 meaning twelve. Adding 11 and taking mod 12
        // gives the wheel index: HOUR 0 gives index 11 (item "12"), and HOUR 3 gives index 2 (item
        // "3").
        whHour.setSeletion((calendar.get(Calendar.HOUR) + 11) % 12);
        whMinute.setSeletion(calendar.get(Calendar.MINUTE));
        whHalf.setSeletion(calendar.get(Calendar.AM_PM));
    }

    public void show() {
        dialog.show();
    }

    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Reverses that mapping to a 24-hour value. Index 11 ("12") gives 0 plus 12 times the
        // half, so 12 am is hour 0 and 12 pm is hour 12. Index 2 ("3") with pm gives 12 + 3 = 15.
        int hour = (12 * whHalf.getSeletedIndex()) + (whHour.getSeletedIndex() + 1) % 12;
        // The month and minute indices equal the Calendar values directly. The day index is one
        // below the day of month, and seconds are set to 0.
        calendar.set(Integer.parseInt(whYear.getSeletedItem()), whMonth.getSeletedIndex(), whDay.getSeletedIndex() + 1, hour, whMinute.getSeletedIndex(), 0);
        // A past time only shows a toast and leaves the dialog open so the user can adjust it.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Utilities.showToast(context, "Can't set reminder for past");
        } else {
            if (onReminderTimeSelectedListener != null) {
                onReminderTimeSelectedListener.onReminderTimeSelected(calendar.getTimeInMillis());
            }
            dialog.dismiss();
        }
    }
}
