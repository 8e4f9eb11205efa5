/*
 * Binds the list view and the empty text into a BaseZipsListFragment after binding the parent's
 * fields. Item clicks on the list are routed to onItemClick with the row position. Reset clears
 * the parent fields and then these fields.
 */
package io.brirelia.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.brirelia.android.R;

/**
 * Code generated with butterknife plugin
 */
public class BaseZipsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseZipsListFragment target, Object source) {
    // Parent fields are bound first, with the same finder and source.
    BasePullToRefreshFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.cities_list, "field 'mListView' and method 'onItemClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.list_no_results, "field 'mEmptyText'");
    target.mEmptyText = (TextView) view;
  }

  public static void reset(BaseZipsListFragment target) {
    BasePullToRefreshFragment$$ViewInjector.reset(target);
    target.mListView = null;
    target.mEmptyText = null;
  }
}
