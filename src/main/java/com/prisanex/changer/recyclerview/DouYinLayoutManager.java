package com.prisanex.changer.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages through the list one full-screen item at a time, like a vertical ViewPager, and tells
 * the listener which page was selected and which one left the screen.
 */
public class DouYinLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Last scroll distance; positive means moving on to the next page.
     */
    private int mDrift;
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
        mPagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (mOnViewPagerListener != null) {
                    mOnViewPagerListener.onPageRelease(mDrift >= 0, view);
                }
            }
        });
    }

    /**
     * A page jumped to from code counts as selected, so only a swipe to another page reports
     * onPageSelected.
     */
    @Override
    public void scrollToPosition(int position) {
        mSelectedPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || mOnViewPagerListener == null) {
            return;
        }
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView == null || getPosition(snapView) == mSelectedPosition) {
            return;
        }
        mSelectedPosition = getPosition(snapView);
        mOnViewPagerListener.onPageSelected(mDrift >= 0, snapView);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public interface OnViewPagerListener {
        void onPageSelected(boolean isNext, View itemView);

        void onPageRelease(boolean isNext, View itemView);
    }
}
