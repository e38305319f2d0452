/* Stand-in for the design library's BottomSheetDialogFragment (shortened name d), on the framework's
 * DialogFragment: a dialog at the bottom of the screen that the subclass sets up in a(Dialog, int). */
package android.support.design.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.FragmentManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public class d extends DialogFragment {

    public void a(Dialog dialog, int style) {
    }

    public Context k() {
        return getActivity();
    }

    public Bundle i() {
        return getArguments();
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        a(dialog, STYLE_NORMAL);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
