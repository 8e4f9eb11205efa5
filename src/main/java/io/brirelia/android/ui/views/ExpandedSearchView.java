/*
 * A SearchView that records whether it is expanded and hides a separate menu item while expanded,
 * showing it again on collapse.
 */
package io.brirelia.android.ui.views;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.MenuItem;

public class ExpandedSearchView extends SearchView {

    private boolean expanded;
    private MenuItem mFakeSearch;

    public ExpandedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedSearchView(Context context) {
        super(context);
    }


    /**
     * Must run before the view is expanded or collapsed, since both overrides call setVisible on
     * mFakeSearch.
     */
    public void initView(MenuItem fakeSearch, OnQueryTextListener searchListener) {
        mFakeSearch = fakeSearch;
        setOnQueryTextListener(searchListener);
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        expanded = true;
        mFakeSearch.setVisible(false);
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        expanded = false;
        mFakeSearch.setVisible(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

}
