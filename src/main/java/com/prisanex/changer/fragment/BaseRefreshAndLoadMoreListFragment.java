/*
 * Provides an abstract list screen that wraps a RecyclerView in a pull-to-refresh and load-more
 * layout, with an adapter that mixes banner ad rows into the content. onCreateView inflates the
 * layout and builds the adapter from the subclass's getData list. It then installs the subclass's
 * layout manager and wires the refresh and load-more gestures to toRefresh and toLoadMore. Only
 * after that does it call initView, so subclasses can rely on the adapter and layout manager
 * existing there. After adding items, subclasses call insertAdData to place an ad marker at every
 * fifth position; convert shows a banner for those positions and hands other rows to
 * convertItemView.
 */
package com.prisanex.changer.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dout.sdk.duotsdk.DUOTSDK;
import com.dout.sdk.duotsdk.ExParams;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.prisanex.changer.APP;
import com.prisanex.changer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以刷新的  和 可以加载更多的列表。
 */
public abstract class BaseRefreshAndLoadMoreListFragment extends Fragment{

    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_base_refresh_and_loadmore_list,null);
        recyclerView = root.findViewById(R.id.recyclerView);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        // initRecyclerView must run before initView, because subclasses read
        // recyclerView.getAdapter() and the layout manager inside initView.
        initRecyclerView();
        initView(root);
        return root;
    }

    private void initRecyclerView(){
        // Initial rows come from the subclass; later pages are added through the adapter's own
        // getData list.
        List dataList = getData();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getListItemLayoutId(),dataList);
        recyclerView.setAdapter(adapter);

        configListViewLayoutManager(recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // A pull-down or autoRefresh reaches toRefresh with the layout, so the subclass can end
        // the refresh animation once data arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                toRefresh(refreshlayout,recyclerView);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The load-more gesture hands over the adapter so the subclass can append to its
                // list.
                toLoadMore(recyclerView,adapter);
            }
        });
    }

    /**
     * Hooks for subclasses: configListViewLayoutManager must set a layout manager on the given
     * RecyclerView, and convertItemView binds one non-ad row. Nothing in this class ends the
     * refresh or load-more animation, so toRefresh and toLoadMore have to do it.
     */
    public abstract void configListViewLayoutManager(RecyclerView recyclerView);
    public abstract int getListItemLayoutId();
    public abstract List getData();
    public abstract void convertItemView(BaseViewHolder helper, Object item);
    public abstract void refreshData();
    public abstract void toRefresh(RefreshLayout layout,RecyclerView recyclerView);
    public abstract void toLoadMore(RecyclerView recyclerView, BaseQuickAdapter baseQuickAdapter);
    public abstract void initView(View root);


    /**
     * Rows are plain Objects, either subclass items or ADData markers; as an inner class the
     * adapter reaches getActivity and the fragment's abstract convertItemView.
     */
    public class RecyclerViewAdapter extends BaseQuickAdapter<Object,BaseViewHolder> {

        public RecyclerViewAdapter(int listitemid,List<Object> data) {
            super(listitemid,data);
        }

        /**
         * Banner width in pixels, cached on the first ad bind; 0 means not yet computed.
         */
        int screenWidth = 0;
        /**
         * Positions 4, 9, 14 and so on (where pos + 1 is divisible by 5) are ad slots. This must
         * match where insertAdData puts ADData markers, because convert decides by position, not
         * by the object's type.
         */
        public boolean isAdItemView(int pos){
            if((pos + 1 ) % 5 == 0 && pos > 0){
                return true;
            }
            return false;
        }

        // 每 4 条数据后插入一个广告位，已插入过的先移除再重新插入
        public void insertAdData(){
            int dataSize = getData().size();
            if(dataSize <= 4)return;
            // Only index 4 is checked. If an ad sits there, every earlier ad is dropped before
            // re-inserting.
            if(getData().get(4) instanceof ADData){
                List result = new ArrayList();
                for(int i = 0; i < dataSize;i++){
                    if(getData().get(i) instanceof ADData){

                    }else{
                        result.add(getData().get(i));
                    }
                }
                getData().clear();
                getData().addAll(result);
                result.clear();
                dataSize = getData().size();
            }
            // Markers go at 5i + 4. With 10 content items, i = 0 inserts at 4 and i = 1 inserts at
            // 9, after the first insert has shifted the rest, giving ads at 4 and 9 as
            // isAdItemView expects. n items get n / 4 ads, so 4 or fewer get none.
            for(int i = 0 ; i < dataSize / 4;i++){
                getData().add(i + (1 + i) * 4,new ADData());
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            ViewGroup bannerContainer = helper.getView(R.id._banner_container);
            View contentView = helper.getView(R.id.contentLayout);
            // indexOf finds the item's current list position; ADData keeps Object identity
            // equality, so each marker is found at its own slot.
            if(isAdItemView(getData().indexOf(item))){
                bannerContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                if(screenWidth == 0){
                    DisplayMetrics metric = getActivity().getResources().getDisplayMetrics();
                    // Full width less 26 dp; for example, 1080 px at density 3 gives 1080 − 78 =
                    // 1002 px.
                    screenWidth = (int) (metric.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,26,metric));
                }
                /**调整横幅广告尺寸**/
                ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
                layoutParams.width = screenWidth;
                bannerContainer.setLayoutParams(layoutParams);
                // When APP.showGridBanner is false the slot stays visible but empty; either way,
                // the early return keeps the ad row from being bound as content.
                if(APP.showGridBanner)
                DUOTSDK.createBannerAdLoader().loadAndShowBannerAd(getActivity(), "200089890767045", bannerContainer,new ExParams().setExpressViewAcceptedPxWidth(screenWidth));
                return;
            }

            bannerContainer.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            // For content rows, the subclass binds the data first and the shared item size is
            // applied afterwards.
            convertItemView(helper,item);
            View itemContentView = helper.getView(R.id.itemContentView);
            /**调整item尺寸**/
            if(itemWidth == 0){
                DisplayMetrics metric = itemContentView.getContext().getResources().getDisplayMetrics();
                // Two columns share the width less 38 dp, and the height keeps a ratio of about
                // 1.6. At 1080 px and density 3 that is (1080 − 114) / 2 = 483 px wide and 771 px
                // tall, computed once from the first bound row.
                itemWidth = (int) ((metric.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,38,metric)) / 2);
                itemHeight = (int) ((float)itemWidth * 1.5976331f);
            }
            ViewGroup.LayoutParams layoutParams = itemContentView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            itemContentView.setLayoutParams(layoutParams);
        }

        /**
         * Cached content size in pixels; 0 until the first content row is bound.
         */
        int itemWidth,itemHeight;
        /**
         * Empty marker type for ad rows; insertAdData adds it and uses instanceof to find and
         * strip earlier markers.
         */
        class ADData{

        }
    }
}
