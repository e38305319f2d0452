/*
 * Manages one repeating daily wake-up alarm that broadcasts to NotificationReceiver.
 * getAlarmCalendar turns a 12-hour clock time into the next future instant, and scheduleDailyAlarm
 * registers it with a one-day interval under request code 1. cancelAlarm rebuilds a matching
 * PendingIntent to remove an alarm by id.
 */
package com.nortaza.faceswapphotoeditor.alarmreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {
    public Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    public void scheduleDailyAlarm(Calendar calendar) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("ID", String.valueOf(1));
        // Request code 1 and the same target class let cancelAlarm(1) match this alarm. Extras are
        // ignored when PendingIntents are compared, and FLAG_UPDATE_CURRENT replaces any earlier
        // alarm's extras.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Calendar.HOUR runs from 0 to 11, so 12 becomes 0: "12" with "am" is midnight, and "12" with
     * "pm" is noon. Any amPM other than "am", in any case, means PM.
     */
    public Calendar getAlarmCalendar(int hourInInt, int minuteInInt, String amPM) {
        Calendar calendar = Calendar.getInstance();
        if (hourInInt == 12) {
            calendar.set(Calendar.HOUR, 0);
        } else {
            calendar.set(Calendar.HOUR, hourInInt);
        }
        calendar.set(Calendar.MINUTE, minuteInInt);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (amPM.equalsIgnoreCase("am")) {
            calendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }
        // A time already past today moves one day ahead. For example, asking for 8:30 pm at 9:00
        // pm yields 8:30 pm tomorrow.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }
        return calendar;
    }

    public void cancelAlarm(int alarmID) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("ID", String.valueOf(alarmID));
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }
}
