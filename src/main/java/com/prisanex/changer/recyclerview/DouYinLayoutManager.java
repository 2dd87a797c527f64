package com.prisanex.changer.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages through the list one full-screen item at a time, like a vertical ViewPager, and tells
 * the listener which page was left and which one was selected.
 */
public class DouYinLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Starts as NO_POSITION, so the first settle on page 0 reports onPageSelected with isNext
     * true.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public DouYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper makes every fling and drag settle on a single item.
        mPagerSnapHelper.attachToRecyclerView(view);
    }

    /**
     * A page jumped to from code counts as selected, so only a swipe to another page reports.
     */
    @Override
    public void scrollToPosition(int position) {
        mSelectedPosition = position;
        super.scrollToPosition(position);
    }

    /**
     * Once a swipe settles on another page, the page left is released (if still laid out) before
     * the new one is selected; a swipe that springs back reports nothing.
     */
    @Override
    public void onScrollStateChanged(int state) {
        // Without a listener, mSelectedPosition is not updated either, so a listener set later
        // compares against an older page.
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnViewPagerListener == null) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView == null || getPosition(snapView) == mSelectedPosition) {
            return;
        }
        int position = getPosition(snapView);
        // Compares adapter positions: leaving 3 for 4 gives true, and leaving 3 for 2 gives false.
        boolean isNext = position > mSelectedPosition;
        View releaseView = findViewByPosition(mSelectedPosition);
        if (releaseView != null) {
            mOnViewPagerListener.onPageRelease(isNext, releaseView);
        }
        mSelectedPosition = position;
        mOnViewPagerListener.onPageSelected(isNext, snapView);
    }

    public interface OnViewPagerListener {
        void onPageSelected(boolean isNext, View itemView);

        void onPageRelease(boolean isNext, View itemView);
    }
}
