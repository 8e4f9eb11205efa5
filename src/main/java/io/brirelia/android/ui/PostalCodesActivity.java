/*
 * Shows the postal codes of one PlacesSet passed in the launching intent, reusing the main
 * activity layout. A place with exactly one code goes straight to DisplayZipCodeFragment, and any
 * other count goes to PostalCodesFragment. Fragments swap content through CommitFragmentEvent
 * while the activity is resumed. A RefreshEvent ends the activity with RESULT_OK and EXTRA_REFRESH
 * set, so MainInfoActivity rebuilds its location fragment.
 */
package io.brirelia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.squareup.otto.Subscribe;

import io.brirelia.android.R;
import io.brirelia.android.beans.PlacesSet;
import io.brirelia.android.network.otto.BusProvider;
import io.brirelia.android.network.otto.events.CommitFragmentEvent;
import io.brirelia.android.network.otto.events.RefreshEvent;
import io.brirelia.android.ui.fragments.DisplayZipCodeFragment;
import io.brirelia.android.ui.fragments.PostalCodesFragment;
import io.brirelia.android.utils.FragmentUtils;

public class PostalCodesActivity extends ActionBarActivity {
    public static final String TAG = PostalCodesActivity.class.getSimpleName();
    /**
     * Extra holding a Parcelable PlacesSet, put by BaseZipsListFragment.onItemClick.
     */
    public static final String KEY_PLACE = "key_place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_info);
        // On first creation the extra must be present and its postalCodes list non-null, or the
        // size check below throws.
        PlacesSet place = getIntent().getParcelableExtra(KEY_PLACE);
        if (savedInstanceState == null) {

            // a place with a single zip code is shown directly
            if (place.postalCodes.size() == 1) {
                FragmentUtils.commitFragment(
                        getSupportFragmentManager(),
                        R.id.container,
                        DisplayZipCodeFragment.newInstance(place.postalCodes.get(0)),
                        false
                );
            } else {
                // Zero or several codes use the list fragment; an empty list also lands here.
                FragmentUtils.commitFragment(
                        getSupportFragmentManager(),
                        R.id.container,
                        PostalCodesFragment.newInstance(place),
                        false
                );
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCommitFragment(CommitFragmentEvent event) {
        FragmentUtils.commitFragment(
                getSupportFragmentManager(),
                R.id.container,
                event.fragment,
                event.addToBackStack
        );
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // The result must be set before finish so MainInfoActivity.onActivityResult sees
        // EXTRA_REFRESH true.
        Intent data = new Intent();
        data.putExtra(MainInfoActivity.EXTRA_REFRESH, true);
        setResult(RESULT_OK, data);
        finish();
    }
}
