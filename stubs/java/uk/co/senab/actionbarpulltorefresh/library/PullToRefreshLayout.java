/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout; that library is not served. A
 * FrameLayout that reports a downward pull, made while its content is scrolled to the top, to its
 * listener, once until setRefreshComplete ends the refresh.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private final int mPullDistance;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 4 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Only clears the flag; the library also hides the action-bar progress header, which this stub
     * never shows.
     */
    public void setRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
                && event.getY() - mDownY > mPullDistance && !contentScrolled()) {
            mRefreshing = true;
            if (mListener != null) {
                mListener.onRefreshStarted(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onInterceptTouchEvent(event);
        return true;
    }

    private boolean contentScrolled() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }
}
