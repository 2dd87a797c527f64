/*
 * Runs the main screen: a three-page pager of list fragments with a tab bar, a side drawer with
 * settings and links, and native express ads. Ads are loaded at startup, after the menu drawer
 * closes, and inside the exit dialog. Every click is routed through one onClick switch keyed on
 * view id. The Wi-Fi auto-play flag is stored in Cache as a string and read back at start into the
 * switch's selected state. Selecting a page calls refreshData on that fragment. The back key opens
 * an exit dialog instead of closing the screen at once.
 */
package com.prisanex.changer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrovio.util.CommonLog;
import com.belrovio.view.TabViewGroup;
import com.dout.sdk.duotsdk.DUOTAdLoader;
import com.dout.sdk.duotsdk.DUOTSDK;
import com.dout.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.sdk.tool.dialog.ExitAdDialog;
import com.sdk.tool.permission.PermissionUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.Cache;
import com.prisanex.changer.PerCheckTools;
import com.prisanex.changer.R;
import com.prisanex.changer.dialog.LoadingDialog;
import com.talsania.libextools.dialog.PermmissionSimpleSettingDialog;
import com.prisanex.changer.fragment.BaseRefreshAndLoadMoreListFragment;
import com.prisanex.changer.fragment.index.CarefulSelectFragment;
import com.prisanex.changer.fragment.index.DynamicFragment;
import com.prisanex.changer.fragment.index.StaticStateFragment;
import com.prisanex.changer.service.util.StatusBarUtil;

import java.util.List;

public class IndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The order of this array sets tab positions 0 to 2. onPageSelected and the adapter both index
     * into it by position.
     */
    BaseRefreshAndLoadMoreListFragment[] fragments = new BaseRefreshAndLoadMoreListFragment[]
            {new CarefulSelectFragment(), new DynamicFragment(), new StaticStateFragment()};
    TabViewGroup tabViewGroup;
    ViewPager viewPager;
    /**
     * 侧滑菜单的DrawerLayout
     */
    private DrawerLayout mDrawerLayout;
    /**
     * 定义一个ActionBarDrawerToggle按钮
     */
    private ActionBarDrawerToggle mDrawerToggle;
    View menuLayout;
    View mainLayout;
    /**
     * Holds the activity reference so anonymous classes, where this refers to the inner object,
     * can pass the activity to the ad loader and to getChannelName.
     */
    private IndexActivity _this=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏字体黑色
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        setContentView(R.layout.activity_index);
        if (getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }
        // initViews must come first, because initListeners uses the viewPager and tabViewGroup
        // fields that initViews assigns.
        initViews();
        initListeners();
        //显示广告
        ExParams exParams = new ExParams();
        // The startup ad is given the full screen width in pixels. The drawer-close reload uses
        // 275dp instead.
        exParams.setExpressViewAcceptedPxWidth(getResources().getDisplayMetrics().widthPixels);
        DUOTSDK.createNativeExpressAdLoader().loadAndShowNativeExpressAd(this,"YOUR_NATIVE_EXPRESS_AD_ID",
                (ViewGroup)this.findViewById(R.id._native_express_ad_show),exParams);
        PerCheckTools.checkPer(this);
    }

    private void initListeners() {
        // Each id registered here has a matching case in onClick below.
        findViewById(R.id.yhfkBtn).setOnClickListener(this);
        findViewById(R.id.ysBtn).setOnClickListener(this);
        findViewById(R.id.yhxyBtn).setOnClickListener(this);
        findViewById(R.id.closeSildeMenu).setOnClickListener(this);
        findViewById(R.id.autoPlaySwitchBtn).setOnClickListener(this);
        findViewById(R.id.openSildeMenuBtn).setOnClickListener(this);
        findViewById(R.id.searchBtn).setOnClickListener(this);
        findViewById(R.id.downContentBtn).setOnClickListener(this);
        findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
        findViewById(R.id.aboutUSBtn).setOnClickListener(this);
        findViewById(R.id.clearCache).setOnClickListener(this);
        findViewById(R.id.wifiAutoPlaySetting).setOnClickListener(this);
        findViewById(R.id.toIndexBtn).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                // The coarse location permission is requested only when page 1 is selected and the
                // channel string does not end with the fixed suffix. Both callbacks are empty, so
                // the refresh below runs whether the permission is granted or not.
                if (position == 1 && !getResources().getString(R.string.UMENG_CHANNEL).endsWith("huawei")){
                    PermissionUtil.requestPermission(IndexActivity.this, new PermissionUtil.ReqeustPermissionCallback() {
                        @Override
                        public void onGetSuccess() {
                        }

                        @Override
                        public void onGetFailed() {
                        }
                    },new PermmissionSimpleSettingDialog(IndexActivity.this), Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // The fragment at the selected position reloads its data on each page change,
                // whether the change came from a swipe or a tab tap.
                fragments[position].refreshData();
                tabViewGroup.setSelectedStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tab tap moves the pager, and the page-change listener above then handles the refresh
        // and the tab highlight.
        tabViewGroup.setSwitchListener((v, position) -> {
            viewPager.setCurrentItem(position,true);
        });
    }

    private void initViews() {
        // The stored flag defaults to "true", so the switch starts selected on first run.
        // Boolean.parseBoolean returns false for any value other than "true" (case-insensitive).
        findViewById(R.id.autoPlaySwitchBtn).setSelected(Boolean.parseBoolean(Cache.getInstance().getValue(APP_CONSTS.WIFI_AUTO_PLAY_FLAG,"true")));
        tabViewGroup = findViewById(R.id.tabViewGroup);
        viewPager = findViewById(R.id.pager);
        menuLayout = findViewById(R.id.menuLayout);
        mainLayout = findViewById(R.id.mainLayout);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close) {
            /**
             * 当Drawer被打开后，调用该方法
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /**
             * 当Drawer被关闭后，调用该方法
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                // Only a close of the menu drawer reloads the ad; any other drawer view is
                // ignored.
                if (drawerView == menuLayout) {
                    //显示广告
                    DUOTAdLoader duotAdLoader = DUOTSDK.createNativeExpressAdLoader();
                    ViewGroup container = findViewById(R.id._native_express_ad_show);
                    ExParams exParams = new ExParams();
                    // 275dp is converted to pixels using the screen density. For example, a
                    // density of 3.0 gives 825 pixels.
                    exParams.setExpressViewAcceptedPxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 275, getResources().getDisplayMetrics()));
                    duotAdLoader.loadAndShowNativeExpressAd(_this,"YOUR_NATIVE_EXPRESS_AD_ID",container,exParams);
                }
                super.onDrawerClosed(drawerView);
            }

        };
        //设置Drawer的开关状态
        mDrawerToggle.syncState();
        // Registering the toggle as the listener is what makes the onDrawerClosed override above
        // run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // A limit of 3 covers both neighbours of any of the three pages, so no fragment is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View viewInMainLayout = findViewById(R.id.statusBarViewInMainLayout);
        // Both status bar spacers, one in the main layout and one in the drawer menu, get the same
        // height. Both casts assume a LinearLayout parent.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) viewInMainLayout.getLayoutParams();
        linearParams.height = statusBarHeight;
        viewInMainLayout.setLayoutParams(linearParams);
        View viewInMenuLayout = findViewById(R.id.statusBarViewInMenuLayout);
        linearParams = (LinearLayout.LayoutParams)viewInMenuLayout.getLayoutParams();
        linearParams.height = statusBarHeight;
        viewInMenuLayout.setLayoutParams(linearParams);
    }

    @Override
    public void onClick(View v) {
        // Every handled case returns at once. Ids without a case fall to default and do nothing.
        switch(v.getId()){
            case R.id.yhfkBtn:
                startActivity(new Intent(this,UserFeedbackActivity.class));//打开用户反馈
                return;
            case R.id.openSildeMenuBtn:
                mDrawerLayout.openDrawer(menuLayout);
                return;
            case R.id.closeSildeMenu:
                mDrawerLayout.closeDrawer(menuLayout);
                return;
            case R.id.yhxyBtn:
                LoadLocalHtmlWebActivity.openUrl(this,"用户协议","file:///android_asset/yhxy_hx.html");
                return;
            case R.id.ysBtn:
                LoadLocalHtmlWebActivity.openUrl(this,"隐私政策","file:///android_asset/yszc_hx.html");
                return;
            case R.id.autoPlaySwitchBtn:
                // Toggling the switch flips its selected state and stores the new value as a
                // string under WIFI_AUTO_PLAY_FLAG.
                v.setSelected(!v.isSelected());
                CommonLog.createLog("IndexActivity",APP_CONSTS.debug).i("autoplay : "+v.isSelected());
                Cache.getInstance().putValue(APP_CONSTS.WIFI_AUTO_PLAY_FLAG,""+v.isSelected());
                return;
            // This settings row flips the same switch view and stores the result the same way as
            // the autoPlaySwitchBtn case, but without logging.
            case R.id.wifiAutoPlaySetting:
                View autoPlaySwitchBtn = findViewById(R.id.autoPlaySwitchBtn);
                autoPlaySwitchBtn.setSelected(!autoPlaySwitchBtn.isSelected());
                Cache.getInstance().putValue(APP_CONSTS.WIFI_AUTO_PLAY_FLAG,""+autoPlaySwitchBtn.isSelected());
                return;
            // Closes the drawer and then smooth-scrolls back to the first tab.
            case R.id.toIndexBtn:
                mDrawerLayout.closeDrawer(menuLayout);
                viewPager.setCurrentItem(0,true);
                return;
            case R.id.searchBtn:
                startActivity(new Intent(this ,SearchActivity.class));
                return;
            case R.id.downContentBtn:
                startActivity(new Intent(this, DwonListActivity.class));
                return;
            // No update request is made; the button only shows a fixed "already latest" toast.
            case R.id.checkUpdateBtn:
                Toast.makeText(this,"已是最新版本",Toast.LENGTH_SHORT).show();
                return;
            case R.id.aboutUSBtn:
                startActivity(new Intent(this, AboutUSActivity.class));
                return;
            // The cache is cleared first. The confirmation toast is then posted on the main looper
            // 400 ms later.
            case R.id.clearCache:
                Cache.getInstance().clearCache();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IndexActivity.this,"缓存清除完成",Toast.LENGTH_SHORT).show();
                    }
                },400 );
                return;
            default:
                break;
        }
    }

    private void showLoading() {
        new LoadingDialog(IndexActivity.this).show();
    }

    /**
     * Serializes the list to JSON with Gson and passes it together with the start index. The list
     * is raw, so WallOptionActivity must decide which element type to parse it back into.
     */
    public static void toSetWall(Context context, List list, int init_position) {
        Intent intent = new Intent(context, WallOptionActivity.class);
        Gson gson = new Gson();
        intent.putExtra(WallOptionActivity.WALL_LIST_DATA, gson.toJson(list));
        intent.putExtra(WallOptionActivity.INIT_POSITION, init_position);
        context.startActivity(intent);
    }

    /**
     * The adapter returns the same instances held in fragments and does not create new ones.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Back does not close the activity directly. finish runs only through the exit dialog's exit
     * listener.
     */
    @Override
    public void onBackPressed() {
        new ExitAdDialog(this){

            @Override
            public void showAd(ViewGroup container, int widthPixels) {
                // The dialog ad is skipped only when the channel name equals the one fixed string
                // exactly. Every other channel loads an ad at the width the dialog passes in.
                if(!getChannelName(_this).equals("sjbzdq-huawei")){
                    ExParams exParams = new ExParams();
                    exParams.setExpressViewAcceptedPxWidth(widthPixels);
                    //显示广告
                    DUOTSDK.createNativeExpressAdLoader().loadAndShowNativeExpressAd(IndexActivity.this,"YOUR_NATIVE_EXPRESS_AD_ID",container,exParams);
                }
            }
        }.setExitListener(()->{
            finish();
        }).show();
    }

    /**
     * The channel is read from the analytics library's AnalyticsConfig. Both the exit dialog and
     * the permission check on page 1 depend on this value.
     */
    public static String getChannelName(Context ctx) {
        return AnalyticsConfig.getChannel(ctx);
    }
}
