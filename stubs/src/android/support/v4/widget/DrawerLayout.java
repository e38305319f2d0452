/* Stand-in for the support library's DrawerLayout (shortened members): a FrameLayout whose child
 * with a layout_gravity is the one drawer, shown over the content while open. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    private View drawer() {
        for (int n = 0; n < getChildCount(); n++) {
            // Every gravity argument is ignored: the first child with any layout_gravity is the
            // drawer, whereas the support library picks the drawer by gravity and allows one per
            // side.
            if (((LayoutParams) getChildAt(n).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                return getChildAt(n);
            }
        }
        throw new IllegalStateException("No child has a layout_gravity");
    }

    /** Whether the drawer is open. */
    public boolean g(int gravity) {
        return drawer().getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        setOpen(true);
    }

    public void f(int gravity) {
        setOpen(false);
    }

    /** Closes all drawers. */
    public void b() {
        setOpen(false);
    }

    public void a(DrawerListener listener) {
        listeners.add(listener);
    }

    private void setOpen(boolean open) {
        View drawer = drawer();
        if ((drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        // The drawer appears or vanishes at once, with no slide animation, scrim or swipe gesture.
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (DrawerListener listener : listeners) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }
}
