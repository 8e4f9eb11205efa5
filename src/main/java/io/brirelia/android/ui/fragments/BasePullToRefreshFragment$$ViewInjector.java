/*
 * Binds the pull-to-refresh layout and progress bar from a view into a BasePullToRefreshFragment's
 * fields; reset clears them again.
 */
package io.brirelia.android.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import io.brirelia.android.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Code generated with butterknife plugin
 */
public class BasePullToRefreshFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BasePullToRefreshFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.main_container_pull_to_refresh, "field 'mPullToRefreshLayout'");
    target.mPullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.main_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Drops the view references so the fragment no longer holds the old views.
   */
  public static void reset(BasePullToRefreshFragment target) {
    target.mPullToRefreshLayout = null;
    target.mProgressBar = null;
  }
}
