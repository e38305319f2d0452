/* Stand-in for the support library's AppCompatActivity (shortened members), on the framework's
 * Activity: the Toolbar becomes the framework action bar. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.a.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public ActionBar f() {
        return getSupportActionBar();
    }

    public FragmentManager e() {
        return new FragmentManager(getFragmentManager());
    }
}
