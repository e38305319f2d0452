/* Stand-in for the support library's FragmentTransaction (shortened members), on the framework's. */
package android.support.v4.a;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerId, i fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction b(int containerId, i fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public FragmentTransaction a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int b() {
        return transaction.commit();
    }
}
