/*
 * Keeps a notification switch, a stored flag and an alarm in step. The switch starts from
 * PreferenceStore, and both that initial state and each later toggle go to AlarmScheduler, either
 * as scheduleDailyAlarm with getAlarmCalendar(8, 0, "am") or as cancelAlarm(1). The three helpers
 * are created in b(Bundle), which must run before a(LayoutInflater, …) uses analytics and a(View,
 * …) reads the preference.
 */
package com.nortaza.faceswapphotoeditor.fragment;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.alarmreceiver.AlarmScheduler;
import com.nortaza.faceswapphotoeditor.analytics.EventTracker;
import com.nortaza.faceswapphotoeditor.preference.PreferenceStore;
import com.nortaza.faceswapphotoeditor.session.AppSession;

public class NotificationFragment extends i {
    private SwitchCompat notificationSwitch;
    private PreferenceStore notificationPrefs;
    private AlarmScheduler alarmScheduler;
    private EventTracker analytics;

    private void refreshState() {
        AppSession.getInstance(k()).refresh();
    }

    private void bindViews(View view){
        notificationSwitch = (SwitchCompat) view.findViewById(R.id.notification_switch);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        bindViews(view);
        refreshState();
        // analytics is assigned only in b(Bundle); if that has not run, this line throws
        // NullPointerException.
        analytics.trackScreen(l(), "Notification_Settings_Screen");
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // The stored state is re-applied on every call, so the alarm is rescheduled or cancelled
        // each time this view is set up, not only on a toggle.
        if(notificationPrefs.getNotification()){
            notificationSwitch.setChecked(true);
            alarmScheduler.scheduleDailyAlarm(alarmScheduler.getAlarmCalendar(8,0,"am"));
        } else {
            notificationSwitch.setChecked(false);
            alarmScheduler.cancelAlarm(1);
        }

        // The listener is installed after the initial setChecked, so restoring the stored state
        // neither logs an event nor rewrites the preference.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    analytics.logEvent("Notification_Switch","Notification_On");
                    // Each toggle both changes the alarm and saves the flag, keeping the two in
                    // step for the next a(View, …) call.
                    alarmScheduler.scheduleDailyAlarm(alarmScheduler.getAlarmCalendar(8,0,"am"));
                    notificationPrefs.setNotification(true);
                } else {
                    analytics.logEvent("Notification_Switch","Notification_Off");
                    alarmScheduler.cancelAlarm(1);
                    notificationPrefs.setNotification(false);
                }
            }
        });
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        notificationPrefs = new PreferenceStore(k());
        analytics = new EventTracker(k());
        alarmScheduler = new AlarmScheduler(k());
    }

    /**
     * Passes the notifications string through the MainActivity from l() and checks navigation item
     * 2; the casts throw ClassCastException for any other activity type.
     */
    @Override
    public void v() {
        super.v();
        ((MainActivity) l()).f().a(a(R.string.notifications));
        ((MainActivity) l()).navigationView.getMenu().getItem(2).setChecked(true);
    }
}
