/*
 * Shows a two-column grid of still-image wallpapers loaded in pages of thirty from a remote XML
 * feed. Refresh resets a one-based page counter and load-more advances it, and requestData clears
 * the list on refresh, sends the zero-based page index, and handles the reply in an LCE callback.
 * Each img element under list becomes a WallDataModel unless its name or uname contains a fixed
 * keyword, and the results are appended to the adapter. The grid drops to one column while the
 * list is empty and returns to two once items arrive, and tapping a wallpaper opens IndexActivity
 * at that position.
 */
package com.prisanex.changer.fragment.index;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrovio.http.LCE;
import com.belrovio.util.CommonLog;
import com.belrovio.util.CommonUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.R;
import com.prisanex.changer.URLS;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.fragment.BaseRefreshAndLoadMoreListFragment;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.recyclerview.CustomGridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StaticStateFragment extends BaseRefreshAndLoadMoreListFragment {

    GridLayoutManager gridLayoutManager;
    int itemWidth;
    int itemHeight;
    int totalCount = 0;
    /**
     * One-based page counter: page 1 is sent as index 0, refresh sets it back to 1, and a failed
     * load-more undoes its increment.
     */
    int page = 1;

    @Override
    public List getData() {
        // Returns a fresh empty list on each call; items are appended later by requestData's
        // callback.
        return new ArrayList<>();
    }

    @Override
    public void toRefresh(RefreshLayout refreshL, RecyclerView v) {
        page = 1;
        // Passing true clears the shown items before index 0 is requested.
        requestData(true, refreshL, v);
    }

    @Override
    public void toLoadMore(RecyclerView v, final BaseQuickAdapter adapter) {
        // The counter advances before the request, so the second page is requested as index 1.
        // A failed request rolls it back.
        page++;
        // The fragment's refreshLayout field is passed on, because load-more receives no
        // RefreshLayout to finish.
        requestData(false, refreshLayout, v);
    }

    @Override
    public void convertItemView(BaseViewHolder holder, Object item) {
        // The cast is unchecked, so only WallDataModel items may be bound here; for still images
        // the video flag is hidden.
        WallResponseReturnModel.WallDataModel wallPaperModel = (WallResponseReturnModel.WallDataModel) item;
        ImageView imageView = holder.getView(R.id.itemImg);
        Glide.with(getContext())
                .load(wallPaperModel.smallUrl)
                .into(imageView);
        holder.getView(R.id.itemContentVideoFlag).setVisibility(View.GONE);
    }

    @Override
    public void initView(View rootView) {
        // Taps on rows that are not WallDataModel are ignored; a wallpaper tap hands the full data
        // list and its position to IndexActivity.toSetWall.
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            Object obj = quickAdapter.getData().get(position);
            if (obj instanceof WallResponseReturnModel.WallDataModel) {
                IndexActivity.toSetWall(getContext(), quickAdapter.getData(), position);
            }
        });
    }

    @Override
    public void configListViewLayoutManager(RecyclerView recyclerView) {
        // If the first layout pass throws, the exception is logged and the pass is run once more;
        // a second failure propagates.
        gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Log.d("WrapLinearLayoutManager", e.toString());
                    e.printStackTrace();
                    super.onLayoutChildren(recycler, state);
                }
            }
        };

        // 12dp is converted to pixels for the screen density and used as spacing between items,
        // with no outer edge padding.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        CustomGridSpacingItemDecoration decoration = CustomGridSpacingItemDecoration.newBuilder().layoutManager(gridLayoutManager).spacing(spacing).includeEdge(false).build();
        // Every fifth item spans the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: position 4 gives 5 % 5 == 0 and spans both columns, position 5 gives 6
                // % 5 == 1 and takes one, so positions 4, 9, 14 fill whole rows.
                if (((position + 1) % 5 == 0) && position > 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void refreshData() {
        refreshLayout.autoRefresh();
        // An empty adapter switches to one column so the empty view spans the width during the
        // refresh.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            gridLayoutManager.setSpanCount(1);
        }
    }

    public void onEmptyViewClick(View v) {
        // Tapping the empty view retries with the same refresh as a pull-down.
        refreshLayout.autoRefresh();
    }


    @Override
    public int getListItemLayoutId() {
        return R.layout.wall_paper_item;
    }

    void requestData(boolean isRefresh, RefreshLayout refreshLayout, RecyclerView recyclerView) {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        final List dataList = adapter.getData();
        // A refresh clears and redraws at once, so the reloaded first page replaces the old items
        // instead of following them.
        if (isRefresh) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // The empty view stays hidden while the request is pending and is shown again in
        // hideLoading.
        if (adapter.getEmptyLayout() != null) {
            adapter.getEmptyLayout().setVisibility(View.GONE);
        }
        // Thirty items are requested at index page - 1; for example, page 2 after one load-more
        // sends index 1.
        CommonUtil.netGetReqeust(URLS.getStatictUrl(page - 1, 30), getActivity(), new LCE() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // The empty view is created and wired to onEmptyViewClick only the first time none
                // exists, then reused. Both pull indicators are finished as successes.
                if (adapter.getEmptyLayout() == null) {
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.normal_no_data_view, null);
                    adapter.setEmptyView(emptyView);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEmptyViewClick(v);
                        }
                    });
                }
                adapter.getEmptyLayout().setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }

            @Override
            public void showContent(String result) {
                CommonLog.createLog(StaticStateFragment.this, APP_CONSTS.debug).i("content -- > " + result);
                // The reply text is parsed with Jsoup, and elements are then matched by tag name.
                Document document = Jsoup.parse(result);
                // Only img elements that are direct children of list are read. If none are found,
                // nothing is added, and an empty grid switches to one column.
                Elements elements = document.select("list > img");
                if (elements == null || elements.isEmpty()) {
                    if (dataList.isEmpty()) gridLayoutManager.setSpanCount(1);
                    return;
                }

                WallResponseReturnModel wallModel = new WallResponseReturnModel();
                wallModel.data = new WallResponseReturnModel.WallContentDataModel();
                wallModel.data.list = new ArrayList<WallResponseReturnModel.WallDataModel>();

                // An img element is skipped when its name or uname, lowercased, contains the fixed
                // keyword; missing attributes read as empty strings and are kept.
                for (Element element: elements) {
                    String name = element.attr("name");
                    if(!TextUtils.isEmpty(name) && name.toLowerCase().contains("冰墩墩")) {
                        continue;
                    }
                    String uName = element.attr("uname");
                    if(!TextUtils.isEmpty(uName) && uName.toLowerCase().contains("冰墩墩")) {
                        continue;
                    }

                    WallResponseReturnModel.WallDataModel itemModel = new WallResponseReturnModel.WallDataModel();
                    // The thumblink attribute feeds the thumbnail, and link fills both visitUrl
                    // and movUrl, so a still item carries the same URL in both fields.
                    itemModel.smallUrl = element.attr("thumblink");
                    itemModel.visitUrl = element.attr("link");
                    itemModel.movUrl = itemModel.visitUrl;
                    itemModel.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_STAITC;
                    wallModel.data.list.add(itemModel);
                }

                if (wallModel.data != null && wallModel.data.list != null && !wallModel.data.list.isEmpty()) {
                    // Reached only when at least one element passed the filter. New items pass
                    // through transOption with argument 0 before being appended and before
                    // insertAdData, and the column count then follows the adapter's final size.
                    WallResponseReturnModel.transOption(wallModel.data.list, 0);
                    dataList.addAll(wallModel.data.list);
                    adapter.insertAdData();
                    if (adapter.getData().size() == 0) {
                        gridLayoutManager.setSpanCount(1);
                    } else {
                        gridLayoutManager.setSpanCount(2);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showError(Throwable e) {
                // An error shows an error toast; an empty grid falls back to one column.
                if (dataList.isEmpty()) gridLayoutManager.setSpanCount(1);
                // Only a failed load-more steps the counter back, so the next load-more repeats
                // the same page; a refresh already reset it to 1.
                if (!isRefresh) page--;
                Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
