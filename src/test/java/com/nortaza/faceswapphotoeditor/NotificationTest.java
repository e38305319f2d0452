/*
 * Checks the daily reminder under Robolectric. The drawer's notification switch stores the setting
 * and sets or cancels the alarm. A start of MainActivity schedules the alarm while the setting is
 * on. Firing the alarm posts notification 1, whose tap opens SplashActivity, which then moves on
 * to MainActivity. getAlarmCalendar turns a 12-hour time into a future Calendar. Alarms and
 * notifications are read back through Robolectric shadows, and assertDailyAt8 holds the shared
 * check of trigger time, interval and receiver. Tests idle the main looper so that posted work,
 * such as fragment changes, broadcasts and the splash delay, has run before they assert.
 */
package com.nortaza.faceswapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.activity.SplashActivity;
import com.nortaza.faceswapphotoeditor.alarmreceiver.AlarmScheduler;
import com.nortaza.faceswapphotoeditor.alarmreceiver.NotificationReceiver;
import com.nortaza.faceswapphotoeditor.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and alarms set by one test
     * do not carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetched again on each call so that every assertion sees the alarms pending at that moment.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The trigger time is read in the default time zone, so hour 8 and minute 0 mean 8:00 local
     * time. The pending intent's saved intent must target NotificationReceiver.
     */
    private static void assertDailyAt8(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theSwitchStoresTheSettingAndSetsOrCancelsTheAlarm() {
        // setup() drives the activity through create, start and resume, so the drawer and its menu
        // exist before the search.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> item = new ArrayList<>();
        // The drawer item is found by its visible text, and only the first match is clicked.
        activity.navigationView.findViewsWithText(item, "Notifications", View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
        // Lets the screen that holds the switch be attached before findViewById looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Switch notificationSwitch = activity.findViewById(R.id.notification_switch);
        // The switch starts checked, because a fresh preference store reports notifications as on.
        assertTrue(notificationSwitch.isChecked());

        // Switching off must store false and leave no alarm pending.
        notificationSwitch.performClick();
        assertFalse(new PreferenceStore(app).getNotification());
        assertNull(alarms().getNextScheduledAlarm());

        // Switching on again must store true and schedule the alarm anew.
        notificationSwitch.performClick();
        assertTrue(new PreferenceStore(app).getNotification());
        assertDailyAt8(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theStartSetsTheAlarmWhileTheSettingIsOn() {
        // With the setting at its default of on, starting the activity alone schedules the alarm.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertDailyAt8(alarms().getNextScheduledAlarm());

        new PreferenceStore(app).setNotification(false);
        // Cancels the alarm from the first start by its id, 1. Without this it would still be
        // pending, and the check below could not tell whether the second start scheduled it.
        new AlarmScheduler(app).cancelAlarm(1);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theAlarmPostsTheNotificationThatOpensTheSplash() throws Exception {
        // Fires the pending intent directly instead of waiting for 8:00. idle() then delivers the
        // broadcast to NotificationReceiver.
        new AlarmScheduler(app).scheduleDailyAlarm(Calendar.getInstance());
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver posts under id 1, the same number used for the alarm.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Face Swap Editor", shadowOf(notification).getContentTitle());
        assertEquals("Have fun with your photos with face swap stickers!", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL makes a tap on the notification remove it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification", false));
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts an activity from outside any
        // activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        // Two seconds of looper time let the splash delay run out, after which it starts
        // MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void alarmCalendarRules() {
        AlarmScheduler scheduler = new AlarmScheduler(app);
        // Read before the calls below so that a calendar rolled to tomorrow is always later than
        // now.
        long now = System.currentTimeMillis();
        // The 12-hour conversion: 12 am gives 0, 12 pm gives 12, 8 PM gives 20 and 8 AM gives 8.
        // The suffix is accepted in either letter case.
        assertEquals(0, scheduler.getAlarmCalendar(12, 0, "am").get(Calendar.HOUR_OF_DAY));
        assertEquals(12, scheduler.getAlarmCalendar(12, 30, "pm").get(Calendar.HOUR_OF_DAY));
        assertEquals(20, scheduler.getAlarmCalendar(8, 15, "PM").get(Calendar.HOUR_OF_DAY));
        assertEquals(8, scheduler.getAlarmCalendar(8, 15, "AM").get(Calendar.HOUR_OF_DAY));
        // Midnight today is always past, so it moves to tomorrow.
        long midnight = scheduler.getAlarmCalendar(12, 0, "am").getTimeInMillis();
        // The result must fall within one day after now, which rules out a date further ahead.
        assertTrue(midnight > now && midnight <= now + AlarmManager.INTERVAL_DAY);
    }
}
