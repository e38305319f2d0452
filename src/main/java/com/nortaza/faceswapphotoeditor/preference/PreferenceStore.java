package com.nortaza.faceswapphotoeditor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    // Shared Preferences
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;
    private Context context;

    // Shared preferences mode
    private int privateMode = 0; // 0 - for private mode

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

    public boolean getUserFeedback() {
        boolean feedback = preferences.getBoolean("user_feedback", false);
        return feedback;
    }

    public void setNotification(boolean flag) {
        editor.putBoolean("notification", flag);
        // commit changes
        editor.commit();
    }

    public boolean getNotification() {
        boolean flag = preferences.getBoolean("notification", true);
        return flag;
    }
}
