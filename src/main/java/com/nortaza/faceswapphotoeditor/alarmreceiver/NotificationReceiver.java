/*
 * Posts a notification with a fixed message on each alarm broadcast; tapping it opens
 * SplashActivity in a new, cleared task. The numeric "ID" extra is both the notification id and
 * the PendingIntent request code. A later alarm with the same ID therefore replaces the
 * notification already shown and updates its tap intent.
 */
package com.nortaza.faceswapphotoeditor.alarmreceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.activity.SplashActivity;
import com.nortaza.faceswapphotoeditor.preference.PreferenceStore;

public class NotificationReceiver extends BroadcastReceiver {

    private int alarmId;
    private Context context;
    private PreferenceStore preferenceStore;
    private AlarmScheduler alarmScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        preferenceStore = new PreferenceStore(this.context);
        alarmScheduler = new AlarmScheduler(this.context);
        // The extra is a decimal string ("1" from AlarmScheduler). A missing or non-numeric value
        // makes parseInt throw NumberFormatException, and no notification is shown.
        alarmId = Integer.parseInt(intent.getStringExtra("ID"));
        showNotification("Have fun with your photos with face swap stickers!");
    }

    private void showNotification(String message) {
        int notificationId = alarmId;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .a(R.drawable.ic_notification)
                .setLargeIcon(largeIconBitmap)
                .a(true)
                .a(context.getResources().getString(R.string.app_name))
                .b(message);
        Intent resultIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TASK
        // removes the task's existing activities, so the tap starts the app afresh at
        // SplashActivity with from_notification set to true.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("from_notification", true);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(resultPendingIntent);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The sound is set only when the device reports a default notification sound.
        if (alarmSound != null) {
            builder.setSound(alarmSound);
        }
        // Notifying with an id already showing replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, builder.a());
    }
}
