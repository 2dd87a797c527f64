/*
 * Shows a paged, two-column feed of selected wallpapers that mixes still images and videos, with
 * full-width ad rows from the base class. Each refresh or load-more runs requestData, which
 * fetches one page of videos and one of images in the background and parses each response with
 * Jsoup. It merges the two in random order, then on the main thread appends them, re-inserts ad
 * markers, and sets the grid to one column when empty or two otherwise. The page counter is shared
 * by toRefresh, toLoadMore and the task, and is rolled back when a load-more brings nothing.
 */
package com.prisanex.changer.fragment.index;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrovio.util.CommonUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.prisanex.changer.R;
import com.prisanex.changer.URLS;
import com.prisanex.changer.activity.IndexActivity;
import com.prisanex.changer.fragment.BaseRefreshAndLoadMoreListFragment;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.recyclerview.CustomGridSpacingItemDecoration;
import com.prisanex.changer.thread.CustomAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CarefulSelectFragment extends BaseRefreshAndLoadMoreListFragment{

    /**
     * Created when the first request completes; hidden while a request runs, and tapping it
     * triggers a refresh.
     */
    View emptyView;

    @Override
    public List getData() {
        // The list starts empty; the first autoRefresh from initView fills it.
        return new ArrayList();
    }

    /**
     * page counts from 1 here; requests send page − 1.
     */
    int totalCount = 0, page = 1;

    @Override
    public void toRefresh(RefreshLayout layout, RecyclerView recyclerView) {
        // Restart from the first page; requestData clears the current rows.
        page = 1;
        requestData(true, layout, recyclerView);
    }

    /**
     * Built in configListViewLayoutManager; requestData and refreshData switch its span count
     * between 1 and 2.
     */
    GridLayoutManager gridLayoutManager = null;

    void requestData(boolean isRefresh, RefreshLayout layout, RecyclerView recyclerView) {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        List datas = adapter.getData();
        if (isRefresh) {
            // On refresh the old rows disappear at once rather than after the response.
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        new CustomAsyncTask<Void, Void, Void>() {
            // Merged page result, written on the background thread and read in onPostExecute.
            List<WallResponseReturnModel.WallDataModel> carelist = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                if(emptyView != null)emptyView.setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Both requests use page index page − 1 with a size of 30, so page 1 asks for
                    // index 0 of each list.
                    List<WallResponseReturnModel.WallDataModel> videoList = parseVideoData(CommonUtil.getAsyncRequest(URLS.getCareVideoSelectUrl(page - 1,30)));
                    List<WallResponseReturnModel.WallDataModel> pngList = parsePngData(CommonUtil.getAsyncRequest(URLS.getCarePngSelectUrl(page - 1,30)));

                    // carelist is passed last, so it is the merge target and both parsed lists go
                    // into it.
                    contactList(videoList,pngList,carelist);
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A result that arrives after the fragment left its activity is dropped.
                if(getContext() == null)return;
                // The empty view is created lazily here, once a result arrives.
                if(emptyView == null){
                    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.normal_no_data_view,null);
                    adapter.setEmptyView(emptyView);
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onEmptyViewClick(view);
                        }
                    });
                }
                emptyView.setVisibility(View.VISIBLE);
                // Both are finished whichever gesture started the request, so neither spinner
                // stays on.
                layout.finishRefresh(true);
                layout.finishLoadMore(true);
                if (carelist.isEmpty()){
                    // A single column lets the empty view use the full width. A failed load-more
                    // keeps the current columns and rolls the page back.
                    if(!isRefresh)page--;
                    if(datas.isEmpty())gridLayoutManager.setSpanCount(1);
                    return;
                }
                // New items go after the existing ones; insertAdData then re-places all ad markers
                // across the whole list.
                datas.addAll(carelist);
                adapter.insertAdData();
                if(adapter.getData().size() == 0){
                    gridLayoutManager.setSpanCount(1);
                }else{
                    gridLayoutManager.setSpanCount(2);
                }
                adapter.notifyDataSetChanged();
            }

            // 将前面的列表逐条随机插入到最后一个列表中
            private void contactList(List<WallResponseReturnModel.WallDataModel> ...lists){
                // The last argument is the target, and items of every earlier list are added to it
                // one by one at a random index in [0, size). With videos [v1, v2] and images [p1]
                // going into an empty target, v1 is appended to give [v1]. v2 then goes to index
                // 0, giving [v2, v1], and p1 goes to index 0 or 1. Null or empty lists are
                // skipped.
                List<WallResponseReturnModel.WallDataModel> resultlist = lists[lists.length - 1];
                for(int i = 0; i < lists.length - 1;i++){
                    List<WallResponseReturnModel.WallDataModel> list = lists[i];
                    if(list == null || list.isEmpty())continue;
                    for(int j = 0;j < list.size();j++){
                        if(resultlist.isEmpty()){
                            resultlist.add(list.get(j));
                        }else{
                            resultlist.add(getNum(0,resultlist.size()),list.get(j));
                        }
                    }
                }
            }
            // Random int in [start, end), or 0 when the range is empty, so an insert into a
            // one-element list always lands at index 0.
            int getNum(int start,int end) {
                if (end > start) {
                    return new Random().nextInt(end - start) + start;
                }
                return 0;
            }

            private List<WallResponseReturnModel.WallDataModel> parsePngData(String raw) {
                List<WallResponseReturnModel.WallDataModel> result = new ArrayList<>();
                // An empty or null response gives an empty list.
                if (TextUtils.isEmpty(raw)) return result;
                Document document = Jsoup.parse(raw);
                // Only img elements that are direct children of a list element are read.
                Elements elements = document.select("list > img");
                if (elements == null || elements.isEmpty()) return result;

                for (int i = 0; i < elements.size(); i++) {
                    Element element = elements.get(i);
                    String attrName = element.attr("name");
                    // Entries whose name or uname contains the fixed keyword are skipped; Jsoup's
                    // attr returns an empty string for a missing attribute, so such entries pass.
                    if (!TextUtils.isEmpty(attrName) && attrName.toLowerCase().contains("冰墩墩"))
                        continue;

                    attrName = element.attr("uname");
                    if (!TextUtils.isEmpty(attrName) && attrName.toLowerCase().contains("冰墩墩"))
                        continue;

                    WallResponseReturnModel.WallDataModel model = new WallResponseReturnModel.WallDataModel();
                    model.smallUrl = element.attr("thumblink");
                    // Images have one URL, used as both the visit and the media URL, while
                    // thumblink becomes the thumbnail.
                    model.visitUrl = element.attr("link");
                    model.movUrl = model.visitUrl;
                    model.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_STAITC;
                    result.add(model);
                }
                return result;
            }

            private List<WallResponseReturnModel.WallDataModel> parseVideoData(String raw) {
                List<WallResponseReturnModel.WallDataModel> result = new ArrayList<>();
                if (TextUtils.isEmpty(raw)) return result;
                Document document = Jsoup.parse(raw);
                // Video entries are uservideo children of list elements.
                Elements elements = document.select("list > uservideo");
                if (elements == null || elements.isEmpty()) return result;

               for (int i = 0; i < elements.size(); i++) {
                    Element element = elements.get(i);
                    String attrName = element.attr("name");
                    if (!TextUtils.isEmpty(attrName) && attrName.toLowerCase().contains("冰墩墩"))
                        continue;

                    attrName = element.attr("uname");
                    if (!TextUtils.isEmpty(attrName) && attrName.toLowerCase().contains("冰墩墩"))
                        continue;

                    WallResponseReturnModel.WallDataModel model = new WallResponseReturnModel.WallDataModel();
                    model.smallUrl = element.attr("thumb");
                    model.visitUrl = element.attr("preview_url");
                    // Videos carry separate thumbnail, preview and media URLs, and the dynamic
                    // type makes the video badge show.
                    model.movUrl = element.attr("url");
                    model.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_DY;
                    result.add(model);
                }
                return result;
            }
        }.execute();
    }


    @Override
    public void toLoadMore(RecyclerView recyclerView, BaseQuickAdapter adapter) {
        // The page advances before the request; an empty result rolls it back in onPostExecute, so
        // a retried load-more asks for the same page.
        page++;
        requestData(false, refreshLayout, recyclerView);
    }

    @Override
    public void convertItemView(BaseViewHolder helper, Object item) {
        View itemContentView = helper.getView(R.id.itemContentView);
        WallResponseReturnModel.WallDataModel model = (WallResponseReturnModel.WallDataModel) item;

        Glide.with(getContext()).load(model.smallUrl).into((ImageView) helper.getView(R.id.itemImg));
        // Image tiles hide the video badge; every other type shows it.
        helper.getView(R.id.itemContentVideoFlag).setVisibility(model.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initView(View root) {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Ad marker rows are ignored; the full list, ad markers included, is passed on
                // with the position.
                if (baseQuickAdapter.getData().get(i) instanceof WallResponseReturnModel.WallDataModel) {
                    IndexActivity.toSetWall(getContext(), baseQuickAdapter.getData(), i);
                }
            }
        });

        // Runs after the base class has set the adapter and layout manager, both of which
        // refreshData uses.
        refreshData();
    }

    @Override
    public void configListViewLayoutManager(RecyclerView recyclerView) {
        gridLayoutManager = new GridLayoutManager(getContext(), 2,  LinearLayoutManager.VERTICAL, false){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    // A layout exception is logged and the layout is tried once more; a second
                    // failure propagates to the caller.
                    super.onLayoutChildren(recycler, state);
                }catch (Exception e){
                    Log.d("WrapLinearLayoutManager",e.toString());
                    e.printStackTrace();
                    super.onLayoutChildren(recycler, state);
                }
            }
        };
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getResources().getDisplayMetrics());
        CustomGridSpacingItemDecoration decoration = CustomGridSpacingItemDecoration.newBuilder()
                .layoutManager(gridLayoutManager)
                .spacing(spacing)
                .includeEdge(false)
                .build();

       // 广告位占满一整行
       gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
           @Override
           public int getSpanSize(int position) {
               // Matches isAdItemView: positions 4, 9, 14 and so on take both columns.
               if ((1 + position) % 5 == 0 && position > 0) {
                   return 2;
               }else return 1;
           }
       });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void refreshData() {
        // autoRefresh fires the refresh listener, so the first page is loaded through toRefresh.
        refreshLayout.autoRefresh();
        // With no rows the grid uses one column so the empty view spans the width.
        if(recyclerView.getAdapter().getItemCount() == 0)gridLayoutManager.setSpanCount(1);
    }

    public void onEmptyViewClick(View view){
        // Tapping the empty view reloads from the first page.
        refreshLayout.autoRefresh();
    }

    @Override
    public int getListItemLayoutId() {
        return R.layout.wall_paper_item;
    }
}
