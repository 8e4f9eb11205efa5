/*
 * Bus event that carries a fragment to commit and whether Back can undo it.
 */
package io.brirelia.android.network.otto.events;

import android.support.v4.app.Fragment;

public class CommitFragmentEvent {
    public final Fragment fragment;
    public final boolean addToBackStack;

    public CommitFragmentEvent(Fragment fragment, boolean addToBackStack) {
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
    }
}
