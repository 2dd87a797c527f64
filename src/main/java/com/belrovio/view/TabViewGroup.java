/*
 * LinearLayout used as a tab bar. After inflation, each child gets a click handler that marks it
 * selected, clears the others, and then passes its index to the optional SwitchListener. The first
 * child starts selected.
 */
package com.belrovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标签栏,每个子View是一个标签,点击切换选中状态
 */
public class TabViewGroup extends LinearLayout {
    SwitchListener switchListener;

    public TabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get handlers; views added later are not clickable
        // tabs.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener already sees
                    // the new state.
                    setSelectedStatus(position);
                    if (switchListener != null) {
                        switchListener.switchSelected(TabViewGroup.this, position);
                    }
                }
            });
        }
        //默认选中第一个
        setSelectedStatus(0);
    }

    /**
     * An index outside 0..childCount-1 leaves every child unselected.
     */
    public void setSelectedStatus(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface SwitchListener {
        void switchSelected(TabViewGroup v, int position);
    }
}
