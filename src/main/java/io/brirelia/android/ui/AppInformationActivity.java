/*
 * Shows a fixed layout and has no logic of its own. Everything on screen comes from the
 * activity_app_information layout.
 */
package io.brirelia.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import io.brirelia.android.R;

/**
 * The info screen: the app's name, version and what it does.
 */
public class AppInformationActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_information);
    }
}
