/* Stand-in for the design library's NavigationView: a list of its menu's items (the app:menu
 * attribute of its layout), the checked one highlighted; a tap calls the listener. */
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Unlike the design library's view, which shows items with icons in a scrolling list and can have
 * a header, this stub shows only each item's title as a plain text row.
 */
public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menu = new PopupMenu(context, this).getMenu();
        TypedArray array = context.obtainStyledAttributes(attrs,
                new int[]{getResources().getIdentifier("menu", "attr", context.getPackageName())});
        new MenuInflater(context).inflate(array.getResourceId(0, 0), menu);
        array.recycle();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int n = 0; n < menu.size(); n++) {
            final MenuItem item = menu.getItem(n);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextSize(18);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                }
            });
            addView(row);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        for (int n = 0; n < menu.size(); n++) {
            // The checked item's highlight is refreshed only when visibility changes, whereas the
            // design library's view updates it as soon as an item is checked.
            getChildAt(n).setBackgroundColor(menu.getItem(n).isChecked() ? 0xFFD0D8F0 : 0);
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The items are drawn without icons, so there is nothing to tint. */
    public void setItemIconTintList(ColorStateList tint) {
    }
}
