/*
 * Shows a two-column grid of video wallpapers loaded page by page from a remote XML feed. Refresh
 * resets a one-based page counter and load-more advances it. Both go through requestData, which
 * clears the list on refresh, requests thirty items at the zero-based page index, and handles the
 * reply in an LCE callback. The reply is parsed with Jsoup, and entries whose name or uname
 * contains a fixed keyword are dropped. The remaining entries become WallDataModel items appended
 * to the adapter, the grid uses one column while the list is empty and two once items arrive, and
 * tapping a wallpaper opens IndexActivity at that position.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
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

public class DynamicFragment extends BaseRefreshAndLoadMoreListFragment {

    GridLayoutManager gridLayoutManager;
    int itemWidth;
    int itemHeight;
    int totalCount = 0;
    /**
     * One-based page counter; the request sends page - 1, so page 1 asks for index 0. Refresh
     * resets it to 1, load-more raises it, and a failed load-more lowers it again.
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
        // Passing true makes requestData clear the current items before fetching index 0.
        requestData(true, refreshL, v);
    }

    @Override
    public void toLoadMore(RecyclerView v, final BaseQuickAdapter adapter) {
        // The counter advances before the request, so the first load-more after a refresh sends
        // page 1 (2 - 1). A failed request rolls it back.
        page++;
        // Load-more gets no RefreshLayout argument, so the fragment's refreshLayout field is
        // passed on for finishing the indicators.
        requestData(false, refreshLayout, v);
    }

    @Override
    public void convertItemView(BaseViewHolder holder, Object item) {
        // The cast is unchecked, so any item that is not a WallDataModel would throw
        // ClassCastException here; this feed always shows the video flag over the thumbnail.
        WallResponseReturnModel.WallDataModel wallPaperModel = (WallResponseReturnModel.WallDataModel) item;
        ImageView imageView = holder.getView(R.id.itemImg);
        Glide.with(getContext())
                .load(wallPaperModel.smallUrl)
                .into(imageView);
        holder.getView(R.id.itemContentVideoFlag).setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View rootView) {
        initListeners();
    }

    private void initListeners() {
        // Registers the tap handler on the adapter the base class built. Taps on rows that are not
        // WallDataModel do nothing, and wallpaper taps pass the whole data list and the tapped
        // position to IndexActivity.toSetWall.
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object obj = adapter.getData().get(position);
                if (obj instanceof WallResponseReturnModel.WallDataModel) {
                    IndexActivity.toSetWall(getContext(), adapter.getData(), position);
                }
            }
        });
    }

    @Override
    public void configListViewLayoutManager(RecyclerView recyclerView) {
        // Vertical grid with two columns whose onLayoutChildren catches any exception from the
        // first layout pass, logs it, and runs the pass once more; an exception on the retry
        // propagates.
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

        // Converts 12dp to pixels for the screen density; the decoration spaces items by this
        // amount with no outer edge padding.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        CustomGridSpacingItemDecoration decoration = CustomGridSpacingItemDecoration.newBuilder().layoutManager(gridLayoutManager).spacing(spacing).includeEdge(false).build();
        // Every fifth item spans the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: positions 4, 9 and 14 satisfy (position + 1) % 5 == 0 and take both
                // spans, while positions 0 to 3 take one each, so each block of five is two rows
                // of pairs followed by one full-width item.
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
        // With no items yet, one column lets the empty view take the full width while the refresh
        // runs.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            gridLayoutManager.setSpanCount(1);
        }
    }

    public void onEmptyViewClick(View v) {
        // Tapping the empty view retries by triggering the same refresh as a pull-down.
        refreshLayout.autoRefresh();
    }


    @Override
    public int getListItemLayoutId() {
        return R.layout.wall_paper_item;
    }

    void requestData(boolean isRefresh, RefreshLayout refreshLayout, RecyclerView recyclerView) {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        final List dataList = adapter.getData();
        // On refresh the old items are removed and the adapter notified at once, so the new first
        // page is not appended to stale rows.
        if (isRefresh) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // Hides the empty view while the request is in flight; hideLoading makes it visible again.
        if (adapter.getEmptyLayout() != null) {
            adapter.getEmptyLayout().setVisibility(View.GONE);
        }
        // Requests thirty items at zero-based index page - 1; for example, after two load-mores
        // page is 3 and index 2 is sent.
        CommonUtil.netGetReqeust(URLS.getDyUrl(page - 1, 30), getActivity(), new LCE() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // The empty view is inflated and wired to onEmptyViewClick only on the first
                // callback that finds none, then reused. Both the refresh and load-more indicators
                // are finished here as successes.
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
                CommonLog.createLog(DynamicFragment.this, APP_CONSTS.debug).i("content -- > " + result);
                // An empty body is treated as a failure. An empty grid falls back to one column and
                // an error toast is shown.
                if (TextUtils.isEmpty(result)) {
                    if (dataList.isEmpty()) gridLayoutManager.setSpanCount(1);
                    showError(null);
                    return;
                }

                Document document = Jsoup.parse(result);
                // Only uservideo elements directly under list are read; a reply without them adds
                // nothing, shows no toast and leaves the page counter unchanged.
                Elements elements = document.select("list > uservideo");
                if (elements == null || elements.isEmpty()) {
                    if (dataList.isEmpty()) gridLayoutManager.setSpanCount(1);
                    return;
                }

                WallResponseReturnModel wallModel = new WallResponseReturnModel();
                wallModel.data = new WallResponseReturnModel.WallContentDataModel();
                wallModel.data.list = new ArrayList<WallResponseReturnModel.WallDataModel>();

                // An entry is skipped when its name or uname attribute, lowercased, contains the
                // fixed keyword; a missing attribute reads as an empty string and does not skip.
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
                    // The thumb attribute feeds the grid thumbnail, while preview_url and url fill
                    // visitUrl and movUrl, and the type marks the item as a video wallpaper.
                    itemModel.smallUrl = element.attr("thumb");
                    itemModel.visitUrl = element.attr("preview_url");
                    itemModel.movUrl = element.attr("url");
                    itemModel.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_DY;
                    wallModel.data.list.add(itemModel);
                }

                if (wallModel.data != null && wallModel.data.list != null && !wallModel.data.list.isEmpty()) {
                    // Reached only when some entry survived the filter. New items pass through
                    // transOption with argument 1, are appended after the existing ones, then
                    // insertAdData runs, and the column count is picked from the adapter's size
                    // after both steps.
                    WallResponseReturnModel.transOption(wallModel.data.list, 1);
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
                // An error also switches an empty grid to one column, so the empty view can take
                // the full width.
                if (dataList.isEmpty()) gridLayoutManager.setSpanCount(1);
                // Only load-more rolls the counter back, so the next load-more asks for the same
                // page again; a refresh has already reset page to 1.
                if (!isRefresh) page--;
                Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
