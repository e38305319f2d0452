/* Stand-in for the support library's Fragment (shortened name i), on the framework's
 * android.app.Fragment: the framework's callbacks call the shortened methods the app overrides. */
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Built on the framework Fragment, so it works only with the framework's fragment manager, not the
 * support library's own fragment machinery.
 */
public class i extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void b(Bundle savedInstanceState) {
    }

    public void v() {
    }

    public void w() {
    }

    public void x() {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    public Context k() {
        return getActivity();
    }

    public Activity l() {
        return getActivity();
    }

    public Bundle i() {
        return getArguments();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        v();
    }

    @Override
    public void onPause() {
        super.onPause();
        w();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }
}
