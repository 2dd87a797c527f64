/*
 * Shows a two-column grid of wallpapers saved in the local cache, one list per content type taken
 * from the fragment arguments. refreshPagerDatas reads the JSON string for that type from Cache,
 * decodes it into WallDataModel items and replaces the adapter's list. It runs when the view is
 * created and again from onActivityResume. Tapping a tile opens WallOptionActivity with the whole
 * list as JSON and the tapped position.
 */
package com.prisanex.changer.fragment.down;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrovio.util.CommonLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.Cache;
import com.prisanex.changer.R;
import com.prisanex.changer.activity.WallOptionActivity;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.recyclerview.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DownWallFragment extends Fragment{
    /**
     * Argument key; its value must be the exact name of a WALL_TYPE constant.
     */
    public static final String CONTENT_TYPE = "content_type";
    RecyclerView recyclerView;
    List<WallResponseReturnModel.WallDataModel> contentDataList = null;
    WallResponseReturnModel.WALL_TYPE contentType = null;

    /**
     * Reloads from the cache so newly saved entries appear; before onCreateView has run it does
     * nothing.
     */
    public void onActivityResume(){
        CommonLog.createLog(this, APP_CONSTS.debug).i("onActivityResume");
        refreshPagerDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_down_content,null);
        recyclerView = root.findViewById(R.id.recyclerView);
        // valueOf throws if the argument is missing or is not a constant name, so the fragment
        // must be created with CONTENT_TYPE set.
        contentType = WallResponseReturnModel.WALL_TYPE.valueOf(getArguments().getString(CONTENT_TYPE));
        // Order matters: initViews installs the adapter that initListeners and refreshPagerDatas
        // cast and use.
        initViews();
        initListeners();
        refreshPagerDatas();
        return root;
    }

    private void refreshPagerDatas(){
        // Guards calls from onActivityResume that arrive before the view exists.
        if(recyclerView == null)return;
        initWallDownCache();
        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        // The adapter's own list is cleared and refilled rather than replaced, then redrawn in
        // full; an empty cache leaves it empty, so the empty view shows.
        baseQuickAdapter.getData().clear();
        baseQuickAdapter.getData().addAll(contentDataList);
        baseQuickAdapter.notifyDataSetChanged();
    }

    private void initListeners(){
        ((BaseQuickAdapter) recyclerView.getAdapter()).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getContext(),WallOptionActivity.class);
                Gson gson = new Gson();
                // The full list goes as JSON together with the index, so the next screen can page
                // through the same items starting at the tapped one.
                intent.putExtra(WallOptionActivity.WALL_LIST_DATA, gson.toJson(baseQuickAdapter.getData()));
                intent.putExtra(WallOptionActivity.INIT_POSITION, i);
                intent.putExtra(WallOptionActivity.JUMP_FROM, this.getClass().getName());
                getContext().startActivity(intent);
            }
        });
    }

    private void initWallDownCache(){
        String cache = null;
        // Only the static and dynamic types have a cache key; any other type leaves cache null and
        // yields an empty list.
        if(contentType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC){
            cache = Cache.getInstance().getValue(APP_CONSTS.STATIC_WALL_DOWN_CACHE,null);
        }else if(contentType == WallResponseReturnModel.WALL_TYPE.TYPE_DY){
            cache = Cache.getInstance().getValue(APP_CONSTS.DY_WALL_DOWN_CACHE,null);
        }

        if(TextUtils.isEmpty(cache)){
            contentDataList = new ArrayList<>();
        }else{
            Gson gson = new Gson();
            // The TypeToken carries the generic element type, so Gson builds WallDataModel
            // objects.
            contentDataList = gson.fromJson(cache, new TypeToken<List<WallResponseReturnModel.WallDataModel>>() {
            }.getType());
        }
    }

    private void initViews(){


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The 12 dp spacing is converted to pixels with the current display density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getResources().getDisplayMetrics()), false));//item间隔

        // Starts with an empty list; rows are filled by refreshPagerDatas.
        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<Object,BaseViewHolder>(R.layout.wall_paper_item,new ArrayList()) {
            int itemWidth,itemHeight;
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                View itemContentView = helper.getView(R.id.itemContentView);
                /**调整item尺寸**/
                if(itemWidth == 0){
                    DisplayMetrics metric = itemContentView.getContext().getResources().getDisplayMetrics();
                    // Half of the width less 38 dp, with the height about 1.6 times the width,
                    // e.g. 483 × 771 px on a 1080 px screen at density 3. The values are cached
                    // after the first bind.
                    itemWidth = (int) ((metric.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,38,metric)) / 2f);
                    itemHeight = (int) ((float)itemWidth * 1.5976331f) ;
                }
                ViewGroup.LayoutParams layoutParams = itemContentView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                itemContentView.setLayoutParams(layoutParams);
                WallResponseReturnModel.WallDataModel model = (WallResponseReturnModel.WallDataModel) item;

                Glide.with(getContext()).load(model.smallUrl).into((ImageView) helper.getView(R.id.itemImg));
                // The video badge is shown for every type except static.
                helper.getView(R.id.itemContentVideoFlag).setVisibility(model.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC ? View.GONE : View.VISIBLE);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        // Shown by the adapter while its list is empty.
        baseQuickAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.normal_no_data_view,null));
    }
}
