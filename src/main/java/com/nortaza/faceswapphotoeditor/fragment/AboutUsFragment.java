/*
 * Inflates the about-us layout and asks the shared AppSession to refresh each time that layout is
 * inflated. When v() runs, it passes the about_us string through the MainActivity returned by l()
 * and checks item 1 of that activity's navigation menu.
 */
package com.nortaza.faceswapphotoeditor.fragment;

import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortaza.faceswapphotoeditor.R;
import com.nortaza.faceswapphotoeditor.activity.MainActivity;
import com.nortaza.faceswapphotoeditor.session.AppSession;

public class AboutUsFragment extends i {

    private void refreshState() {
        AppSession.getInstance(k()).refresh();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);
        refreshState();
        return v;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    /**
     * Both casts throw ClassCastException if l() returns anything other than a MainActivity. Item
     * 1 must exist in the navigation menu, or getItem fails.
     */
    @Override
    public void v() {
        super.v();
        ((MainActivity) l()).f().a(a(R.string.about_us));
        ((MainActivity) l()).navigationView.getMenu().getItem(1).setChecked(true);
    }
}
