/*
 * Wraps the private SharedPreferences file face_swap_preference with getters and setters for two
 * boolean flags, user_feedback and notification. One Editor is created in the constructor and
 * reused by every setter, and each setter commits at once.
 */
package com.nortaza.faceswapphotoeditor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    // Shared Preferences
    private SharedPreferences preferences;

    /**
     * Shared by both setters. Each put is followed by commit, which writes synchronously and
     * returns a success flag that is not checked.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    // Shared preferences mode
    private int privateMode = Context.MODE_PRIVATE;

    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("face_swap_preference", privateMode);
        editor = preferences.edit();
    }


    /*
     *- USER FEEDBACK
    */
    public void setUserFeedback(boolean feedback) {
        // Storing Value
        editor.putBoolean("user_feedback", feedback);
        // commit changes
        editor.commit();
    }

    /**
     * Returns false when the flag was never stored.
     */
    public boolean getUserFeedback() {
        return preferences.getBoolean("user_feedback", false);
    }

    public void setNotification(boolean flag) {
        editor.putBoolean("notification", flag);
        // commit changes
        editor.commit();
    }

    /**
     * Defaults to true, so notifications count as on until setNotification(false) is stored.
     */
    public boolean getNotification() {
        return preferences.getBoolean("notification", true);
    }
}
