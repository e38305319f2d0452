/* Stand-in for the support library's FragmentManager (shortened members), on the framework's. */
package android.support.v4.a;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** The back stack's entry count. */
    public int d() {
        return manager.getBackStackEntryCount();
    }

    /** Pops the back stack up to the named entry (null: the top one); POP_BACK_STACK_INCLUSIVE pops it too. */
    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    public void b() {
        manager.popBackStack();
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
