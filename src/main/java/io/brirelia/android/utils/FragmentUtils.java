/*
 * Puts a fragment into a container in one transaction, optionally undoable with Back.
 */
package io.brirelia.android.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Replaces the container's fragment, tagged with its class's simple name, so that it can be
     * found by that tag (SearchFragment.TAG).
     */
    public static void commitFragment(FragmentManager fragmentManager, int containerId,
                                      Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The back-stack entry gets the same name as the fragment's tag.
            transaction.addToBackStack(tag);
        }
        // commit does not run the change at once. The fragment appears after the main looper runs
        // the transaction, or earlier if executePendingTransactions is called.
        transaction.commit();
    }
}
