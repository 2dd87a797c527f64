/*
 * Shows downloaded wallpapers in a two-page pager backed by two DownWallFragment instances. The
 * first page is given the TYPE_DY content type and the second TYPE_STAITC. The tab bar and the
 * pager are kept in step by listeners in both directions. The fragments array is shared by the
 * adapter and by onResume, which forwards the resume event to the fragment on the current page.
 */
package com.prisanex.changer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrovio.view.TabViewGroup;
import com.prisanex.changer.R;
import com.prisanex.changer.fragment.down.DownWallFragment;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.service.util.StatusBarUtil;

public class DwonListActivity extends BaseActivity{
    TabViewGroup tabViewGroup;
    ViewPager viewPager;
    /**
     * The array index equals the tab and page position. The adapter hands out these exact
     * instances, which lets onResume reach the same objects later.
     */
    Fragment[] fragments= new Fragment[]{new DownWallFragment(),new DownWallFragment()};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏字体黑色
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        setContentView(R.layout.activity_down_list);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        // initViews must run before initListeners, because the listeners dereference the
        // tabViewGroup and viewPager fields that initViews assigns.
        initViews();
        initListeners();
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // A swipe to a new page moves the tab highlight to match it.
                tabViewGroup.setSelectedStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabViewGroup.setSwitchListener(new TabViewGroup.SwitchListener() {
            @Override
            public void switchSelected(TabViewGroup v, int position) {
                // A tab tap smooth-scrolls the pager, which then calls onPageSelected and sets the
                // same tab as selected again.
                viewPager.setCurrentItem(position,true);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    private void initViews() {
        tabViewGroup = findViewById(R.id.tabViewGroup);
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                // getItem reuses the preallocated fragment and attaches fresh arguments each time.
                // Position 0 gets the dynamic type and every other position gets the static type,
                // each stored as a string built by concatenation.
                Fragment fragment = fragments[position];
                Bundle arg = new Bundle();
                if (position==0){
                    arg.putString(DownWallFragment.CONTENT_TYPE,""+ WallResponseReturnModel.WALL_TYPE.TYPE_DY);
                }else {
                    arg.putString(DownWallFragment.CONTENT_TYPE,""+ WallResponseReturnModel.WALL_TYPE.TYPE_STAITC);
                }
                fragment.setArguments(arg);
                return fragment;
            }
        });
        // The offscreen limit equals the page count (2), so the pager keeps both fragments alive
        // when switching between them.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View emptyView = findViewById(R.id.emptyView);
        // The spacer's parent must be a LinearLayout for this cast to succeed. Its height is set
        // to the status bar height.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        linearParams.height = statusBarHeight;
        emptyView.setLayoutParams(linearParams);
    }

    /**
     * The cast holds because every entry in fragments is a DownWallFragment. viewPager is assigned
     * in onCreate, which runs before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((DownWallFragment)fragments[viewPager.getCurrentItem()]).onActivityResume();
    }
}
