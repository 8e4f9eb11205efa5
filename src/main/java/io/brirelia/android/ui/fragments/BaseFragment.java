/*
 * Base for the app's fragments: keeps instances across configuration changes, logs lifecycle
 * steps, and keeps each fragment on the Otto bus between onResume and onPause. It also enables
 * options menus and offers helpers to set the host's support action bar. The bus field is filled
 * in onActivityCreated, so subclasses may use it only from then on.
 */
package io.brirelia.android.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.squareup.otto.Bus;

import io.brirelia.android.network.otto.BusProvider;

public class BaseFragment  extends Fragment {
    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Null until onActivityCreated; touch listeners and click handlers post through it.
     */
    public Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instances keep their fields when the activity is recreated, but still get new
        // views.
        setRetainInstance(true);
        Log.v(tag, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(tag, "onActivityCreated");
        bus = BusProvider.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.v(tag, "onAttach");
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.v(tag, "onResume");
        // Registration lasts until onPause, so events posted while paused do not reach the
        // fragment.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.v(tag, "onPause");
        BusProvider.getInstance().unregister(this);
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    public ActionBar getSupportActionBar() {
        // The host must be an ActionBarActivity or this cast throws.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    protected void prepareActionBar(int titleResourceId, boolean homeEnabled) {
        prepareActionBar(getResources().getString(titleResourceId), homeEnabled);
    }

    protected void prepareActionBar(String title, boolean homeEnabled) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(homeEnabled);
        actionBar.setTitle(title);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
