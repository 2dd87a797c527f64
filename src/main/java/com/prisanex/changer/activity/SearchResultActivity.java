/*
 * Shows wallpaper search results for one keyword in a two-column grid with pull-to-refresh and
 * load-more. The keyword arrives in the launching intent and is copied into the input box, and
 * every request reads it back from that box, so editing the text and pressing search starts a new
 * query. Each page makes two blocking requests in a background task, one for videos and one for
 * still images. Both sets become WallDataModel items mixed at random positions and go to the
 * adapter in onPostExecute. Tapping an item hands the adapter's whole list and the position to
 * IndexActivity.toSetWall.
 */
package com.prisanex.changer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrovio.util.CommonUtil;
import com.belrovio.util.InputMethodUtils;
import com.dout.sdk.duotsdk.DUOTSDK;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.prisanex.changer.R;
import com.prisanex.changer.URLS;
import com.prisanex.changer.model.SearchVideoReturnResponse;
import com.prisanex.changer.model.WallResponseReturnModel;
import com.prisanex.changer.recyclerview.GridSpacingItemDecoration;
import com.prisanex.changer.service.util.StatusBarUtil;
import com.prisanex.changer.thread.CustomAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key read in initViews; SearchActivity uses this constant when it starts this
	 * screen.
	 */
	public static final String SEARCH_KEY_WORD = "search_key_word";
	int totalCount = 0;
	/**
	 * One-based page counter shared by refresh, load-more and the background task. doInBackground
	 * reads it when it builds the URLs, not when the request is queued.
	 */
	int page = 1;

	View searchBtn;
	RecyclerView recyclerView;
	SmartRefreshLayout refreshLayout;
	View clearInputBtn;
	EditText keyWordInput;
	/**
	 * Cell size in pixels, computed on the first bind and reused for every later item; 0 means not
	 * yet computed.
	 */
	int itemWidth;
	int itemHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setStatusBarDarkTheme(this, true);
		setContentView(R.layout.activity_search_result);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		initViews();
		initListeners();
		// autoRefresh shows the header and fires the refresh listener set in initViews, which
		// resets page to 1 and loads the keyword already copied into the input box.
		refreshLayout.autoRefresh();
		
		DUOTSDK.createInteractionExpressAdLoader().loadAndShowInteractionExpressAd(this, "YOUR_INTERACTION_AD_ID");
	}

	private void initListeners() {
		clearInputBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		keyWordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				clearInputBtn.setVisibility(s.length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		keyWordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_NULL) {
							searchBtn.performClick();
							InputMethodUtils.hideIM(SearchResultActivity.this,
									v);
						}
						return false;
					}
				});

		// 点击屏保，设置壁纸
		((BaseQuickAdapter) recyclerView.getAdapter())
				.setOnItemChildClickListener(new OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter,
							View view, int position) {
						// Only WallDataModel items react to child clicks. toSetWall gets the full
						// list and the position, as in the plain item-click listener in initViews.
						if (adapter.getData().get(position) instanceof WallResponseReturnModel.WallDataModel) {
							IndexActivity.toSetWall(SearchResultActivity.this,
									adapter.getData(), position);
						}
					}
				});
	}

	private void initViews() {
		searchBtn = findViewById(R.id.searchBtn);
		recyclerView = findViewById(R.id.recyclerView);
		refreshLayout = findViewById(R.id.refreshLayout);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);// 两列
		recyclerView.setLayoutManager(gridLayoutManager);
		// Two columns with a 12dp gap, converted to pixels for the current screen density.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,this.getResources().getDisplayMetrics()), false));
		// Items are typed as Object, but convertItem casts every item to WallDataModel, so no
		// other type may be added to this list.
		BaseQuickAdapter adapter = new BaseQuickAdapter<Object, BaseViewHolder>(
				R.layout.wall_paper_item, new ArrayList<Object>()) {
			@Override
			protected void convert(BaseViewHolder holder, Object s) {
				convertItem(holder, s);
			}
		};
		recyclerView.setAdapter(adapter);
		adapter.setEmptyView(LayoutInflater.from(this).inflate(
				R.layout.normal_no_data_view, null));
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view,
					int position) {
				IndexActivity.toSetWall(SearchResultActivity.this, adapter
						.getData(), position);
			}
		});

		refreshLayout.setRefreshHeader(new ClassicsHeader(this));
		refreshLayout
				.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh(RefreshLayout refreshlayout) {
						toRefresh(refreshlayout, recyclerView);
					}
				});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// The refreshLayout field is passed on here, and requestData finishes its
				// indicators.
				toLoadMore(recyclerView,adapter);
			}
		});

		clearInputBtn = findViewById(R.id.clearInputBtn);
		keyWordInput = findViewById(R.id.keyWordInput);
		try {
			// A missing extra gives null, which leaves the box empty, the cursor at 0 and the
			// clear button hidden. Otherwise the cursor goes to the end of the keyword.
			String keyWord = getIntent().getStringExtra(SEARCH_KEY_WORD);
			keyWordInput.setText(keyWord);
			keyWordInput
					.setSelection(TextUtils.isEmpty(keyWord) ? 0 : keyWord
							.length());
			clearInputBtn.setVisibility(TextUtils.isEmpty(keyWord) ? View.GONE
					: View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 重新设置空白页
		View emptyView = findViewById(R.id.emptyView);
		LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) emptyView
				.getLayoutParams();
		emptyParams.height = StatusBarUtil.getStatusBarHeight(this);
		emptyView.setLayoutParams(emptyParams);
	}

	private void toLoadMore(RecyclerView recyclerView, BaseQuickAdapter adapter) {
		// The page number goes up before the request and is rolled back if the request fails or
		// returns nothing.
		page++;
		requestData(false, refreshLayout, recyclerView);
	}

	private void toRefresh(RefreshLayout refreshlayout, RecyclerView recyclerView) {
		page = 1;
		requestData(true, refreshlayout, recyclerView);
	}

	private void convertItem(BaseViewHolder holder, Object s) {
		View itemContentView = holder.getView(R.id.itemContentView);
		// Width is half of the screen width minus 38dp; height is width times 1.5976331. Example:
		// a 1080 px screen at density 3 gives 38dp = 114 px, (1080 - 114) / 2 = 483 px wide, and
		// 483 * 1.5976331 ≈ 771.66, so 771 px tall after the int cast.
		if (itemWidth == 0) {
			DisplayMetrics dm = itemContentView.getContext().getResources()
					.getDisplayMetrics();
			itemWidth = (int) ((dm.widthPixels - TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 38, dm)) / (float) 2);
			itemHeight = (int) (itemWidth * (1.5976331f));
		}
		ViewGroup.LayoutParams params = itemContentView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		itemContentView.setLayoutParams(params);
		// This cast throws ClassCastException for any other item type. The video badge is hidden
		// only for TYPE_STAITC, so TYPE_DY items show it.
		WallResponseReturnModel.WallDataModel model = (WallResponseReturnModel.WallDataModel) s;
		Glide.with(this).load(model.smallUrl)
				.into((ImageView) holder.getView(R.id.itemImg));
		holder.getView(R.id.itemContentVideoFlag).setVisibility(
				model.wallType == WallResponseReturnModel.WALL_TYPE.TYPE_STAITC ? View.GONE
						: View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		case R.id.clearInputBtn:
			keyWordInput.setText("");
			break;
		case R.id.searchBtn:
			// Search goes through the refresh path, so page returns to 1 and the current text of
			// the input box is used.
			refreshLayout.autoRefresh();
			DUOTSDK.createInteractionExpressAdLoader().loadAndShowInteractionExpressAd(this, "YOUR_INTERACTION_AD_ID");
			break;
		}
	}

	/**
	 * 请求数据
	 */
	void requestData(boolean isRefresh,
			RefreshLayout refreshlayout, RecyclerView recyclerView) {
		// The keyword is read once when the request starts and captured as final for the
		// background task, so edits made while it runs do not change this page.
		final String searchKeyWord = keyWordInput.getText().toString();
		// An empty keyword sends no request; the refresh and load-more indicators are finished.
		if (TextUtils.isEmpty(searchKeyWord)) {
			Toast.makeText(SearchResultActivity.this, "请输入搜索关键字",
					Toast.LENGTH_SHORT).show();
			refreshlayout.finishRefresh(false);
			refreshlayout.finishLoadMore(false);
			return;
		}
		new CustomAsyncTask<Void, Void, Void>() {
			// doInBackground fills searchList and sets failed, and onPostExecute reads both.
			List<WallResponseReturnModel.WallDataModel> searchList = new ArrayList<WallResponseReturnModel.WallDataModel>();
			Random random = new Random();
			boolean failed;

			@Override
			protected Void doInBackground(Void... params) {
				String requestContent_dy = null;
				String requestContent_static = null;
				// Video and still-image results are fetched one after the other on the background
				// thread. If either request or parse throws, the whole page ends up with no items
				// and a toast says so.
				String url_dy = URLS.search4wordVideo(page - 1, searchKeyWord);
				try {
					requestContent_dy = CommonUtil.getAsyncRequest(url_dy);
					String url_static = URLS.search4wordPng(page - 1,
							searchKeyWord);
					requestContent_static = CommonUtil
							.getAsyncRequest(url_static);

					// Gson returns null for a null body, so contactSearchResultSet skips that
					// source. Malformed JSON throws instead and sets failed.
					contactSearchResultSet(new Gson().fromJson(
							requestContent_dy, SearchVideoReturnResponse.class),
							new Gson().fromJson(requestContent_static,
									SearchVideoReturnResponse.class),
							searchList);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			// Video hits are merged first and still-image hits second, each at a random position.
			// A response is used only when err is "0" and hit is not empty.
			private void contactSearchResultSet(
					SearchVideoReturnResponse dyResponse,
					SearchVideoReturnResponse staticResponse,
					List<WallResponseReturnModel.WallDataModel> destSearchResultList) {
				WallResponseReturnModel model = new WallResponseReturnModel();
				model.data = new WallResponseReturnModel.WallContentDataModel();
				model.data.list = new ArrayList<WallResponseReturnModel.WallDataModel>();
				if (dyResponse != null && "0".equals(dyResponse.err)) {
					if (dyResponse.data != null && dyResponse.data.hit != null
							&& !dyResponse.data.hit.isEmpty()) {
						// Video items take thumb as the thumbnail, preview_url as visitUrl and url
						// as movUrl.
						for (SearchVideoReturnResponse.SearchVideoDataContent dyContentModel : dyResponse.data.hit) {
							WallResponseReturnModel.WallDataModel wallDataModel = new WallResponseReturnModel.WallDataModel();
							wallDataModel.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_DY;
							wallDataModel.smallUrl = dyContentModel.thumb;
							wallDataModel.visitUrl = dyContentModel.preview_url;
							wallDataModel.movUrl = dyContentModel.url;
							// 视频插入
							if (destSearchResultList.isEmpty()) {
								destSearchResultList.add(wallDataModel);
								continue;
							}
							// After the first item, each new one goes to a random index in [0,
							// size), so it never lands at the end. Example: with 3 items already
							// present, getNum(0, 3) returns 0, 1 or 2 and shifts the item there
							// down.
							destSearchResultList.add(
									getNum(0, destSearchResultList.size()),
									wallDataModel);
						}
					}
				}
				// 插入静态
				if (staticResponse != null && "0".equals(staticResponse.err)) {
					if (staticResponse.data != null
							&& staticResponse.data.hit != null
							&& !staticResponse.data.hit.isEmpty()) {
						for (SearchVideoReturnResponse.SearchVideoDataContent staticContentModel : staticResponse.data.hit) {
							// Still images reuse url for both movUrl and visitUrl. They are
							// inserted at random positions among the videos already placed, so the
							// two kinds end up mixed.
							WallResponseReturnModel.WallDataModel wallDataModel = new WallResponseReturnModel.WallDataModel();
							wallDataModel.wallType = WallResponseReturnModel.WALL_TYPE.TYPE_STAITC;
							wallDataModel.smallUrl = staticContentModel.thumb;
							wallDataModel.movUrl = staticContentModel.url;
							wallDataModel.visitUrl = staticContentModel.url;
							// 静态插入
							if (destSearchResultList.isEmpty()) {
								destSearchResultList.add(wallDataModel);
								continue;
							}
							destSearchResultList.add(
									getNum(0, destSearchResultList.size()),
									wallDataModel);
						}
					}
				}
			}

			// Returns a uniform value in [s, e) when e > s, else 0. Callers pass 0 and a non-empty
			// list's size, so the else branch is not reached from them.
			int getNum(int s, int e) {
				if (e > s) {
					return s + new Random().nextInt(e - s);
				} else {
					return 0;
				}
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				BaseQuickAdapter baseQuickAdapter = ((BaseQuickAdapter) recyclerView
						.getAdapter());
				List baseQuickAdapterData = baseQuickAdapter.getData();
				// isRefresh is the argument passed to requestData. A failed request leaves
				// searchList empty, so here failure looks like an empty page; failed only adds the
				// toast.
				if (isRefresh) {
					baseQuickAdapterData.clear();
					baseQuickAdapter.notifyDataSetChanged();
				} else if (searchList.isEmpty()) {
					page--;
				}
				if (failed) {
					Toast.makeText(SearchResultActivity.this, "网络异常!",
							Toast.LENGTH_SHORT).show();
				}
				// An empty page leaves the list as it is, and leaves it cleared after a refresh.
				// The keyboard stays open in this case.
				if (!searchList.isEmpty()) {
					baseQuickAdapterData.addAll(searchList);
					baseQuickAdapter.notifyDataSetChanged();
					InputMethodUtils.hideIM(SearchResultActivity.this,
							keyWordInput);
				}
				// Both indicators are finished whichever gesture started the request, so neither
				// spinner stays up after a failure or an empty page.
				refreshlayout.finishRefresh(true);
				refreshlayout.finishLoadMore(true);
			}
		}.execute();

	}
}
