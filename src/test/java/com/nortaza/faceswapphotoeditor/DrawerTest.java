/*
 * Checks MainActivity's navigation drawer: each screen item swaps the fragment in frame_container,
 * sets the toolbar title and checks its menu item, and the link items start chooser or store
 * intents. The tap helper opens the drawer through the toolbar's navigation button, found by its
 * content description, then taps the item by its text. It then idles the main looper and requires
 * the drawer to be closed again. The back tests fix the order back follows: close an open drawer,
 * then pop the back stack, then on Home ask for feedback, then finish once feedback is recorded.
 */
package com.nortaza.faceswapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toolbar;

import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.fragment.AboutUsFragment;
import com.nortaza.faceswapphotoeditor.fragment.HomeFragment;
import com.nortaza.faceswapphotoeditor.fragment.NotificationFragment;
import com.nortaza.faceswapphotoeditor.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void startMain() {
        // A new MainActivity per test starts on Home with an empty back stack.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer with the toolbar's button and taps the item with that title. */
    private void tap(String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> found = new ArrayList<>();
        // The navigation button has no text, so it is found through the toolbar's own navigation
        // content description.
        toolbar.findViewsWithText(found, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertTrue(drawer.g(Gravity.START));
        found.clear();
        activity.navigationView.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Drawer items are matched by their visible title, and the first match is tapped.
        found.get(0).performClick();
        // Idling runs what the tap posts to the main looper, so the fragment change and the
        // drawer's closing have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.g(Gravity.START));
    }

    private void assertScreen(Class<?> fragment, String title, int checkedItem) {
        // checkedItem is the menu index: 0 for Home, 1 for About Us, 2 for Notifications.
        assertEquals(fragment, activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
        assertEquals(title, activity.toolbar.getTitle().toString());
        assertTrue(activity.navigationView.getMenu().getItem(checkedItem).isChecked());
    }

    @Test
    public void screensTakeTheFrameAndComeBackHome() {
        assertScreen(HomeFragment.class, "Face Swap Editor", 0);
        tap("About Us");
        assertScreen(AboutUsFragment.class, "About Us", 1);
        tap("Notifications");
        assertScreen(NotificationFragment.class, "Notifications", 2);
        // Each screen other than Home is pushed on the back stack, so About Us then Notifications
        // gives 2 entries; Home empties the stack again.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        tap("Home");
        assertScreen(HomeFragment.class, "Face Swap Editor", 0);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLink() {
        tap("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Face Swap Editor", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text must end with a line holding the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\nhttps://play.google.com/store/apps/details?id=com.nortaza.faceswapphotoeditor"));
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStore() {
        tap("Rate us");
        assertEquals("https://play.google.com/store/apps/details?id=com.nortaza.faceswapphotoeditor",
                shadowOf(activity).getNextStartedActivity().getDataString());
        tap("More apps");
        // For More apps only the developer-page prefix is checked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void backClosesTheDrawerThenPopsThenAsksForFeedback() {
        tap("About Us");
        drawer.openDrawer(Gravity.START);
        // With the drawer open, back closes it and leaves About Us in the frame.
        activity.onBackPressed();
        assertFalse(drawer.g(Gravity.START));
        assertEquals(AboutUsFragment.class, activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertScreen(HomeFragment.class, "Face Swap Editor", 0);

        // On Home with an empty back stack, back opens the feedback dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Give feedback", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://market.android.com/details?id=com.nortaza.faceswapphotoeditor",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Give feedback opens the market link and stores the feedback flag; after that, back on
        // Home finishes straight away.
        assertTrue(new PreferenceStore(activity).getUserFeedback());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitInTheFeedbackDialogClosesTheTask() {
        activity.onBackPressed();
        // Exit, the negative button, finishes the activity and leaves the feedback flag false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(new PreferenceStore(activity).getUserFeedback());
    }
}
