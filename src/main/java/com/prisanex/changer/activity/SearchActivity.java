/*
 * Shows a search screen with two tag clouds: a history list restored from Cache as a JSON string
 * array, and a suggestion list parsed with Jsoup from a response whose root > key elements each
 * carry a txt attribute. initViews must run first, because initListeners and refreshGuessLike use
 * the views and adapters it assigns. A typed keyword sent through the search button or the editor
 * action goes to the front of the history, the whole list is written back to Cache, and
 * SearchResultActivity opens with that keyword. Tapping a tag in either cloud opens the same
 * screen without changing the history.
 */
package com.prisanex.changer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovio.http.LCE;
import com.belrovio.util.CommonLog;
import com.belrovio.util.CommonUtil;
import com.belrovio.util.InputMethodUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisanex.changer.APP_CONSTS;
import com.prisanex.changer.Cache;
import com.prisanex.changer.R;
import com.prisanex.changer.URLS;
import com.prisanex.changer.model.GuessLikeResponseReturnModel;
import com.prisanex.changer.model.GuessLikeResponseReturnModel.GuessLikeContentModel;
import com.prisanex.changer.model.GuessLikeResponseReturnModel.GuessLikeItemContentModel;
import com.prisanex.changer.service.util.StatusBarUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchActivity extends BaseActivity {

	TagFlowLayout historyFlowlayout;// 历史记录
	TagFlowLayout loveFlowlayout;// 猜你喜欢
	EditText keyWordInput;// 搜索关键字
	ImageView refreshBtn;// 点击刷新
	View searchBtn;// 搜索按钮
	View clearInputBtn;

	/**
	 * Cache key for the history, stored as a Gson-serialised JSON array of strings; initViews
	 * reads it and the search button listener writes it, so both must use this same key.
	 */
	final String SEARCH_HOSTORY = "search_hostory";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setStatusBarDarkTheme(this, true);
		setContentView(R.layout.activity_search);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// Order matters: initListeners and refreshGuessLike dereference fields and adapters that
		// initViews sets, so calling them earlier would throw NullPointerException.
		initViews();
		initListeners();
		refreshGuessLike();
	}

	/**
	 * 刷新猜你喜欢
	 */
	private void refreshGuessLike() {
		CommonUtil.netGetReqeust(URLS.getGuessLike(1, 10), SearchActivity.this,
				new LCE() {
					// Each request object loads its own rotation, which starts on the refresh
					// button while loading and is cleared from it in hideLoading.
					Animation animation = AnimationUtils.loadAnimation(
							SearchActivity.this, R.anim.rotate_anim);

					@Override
					public void showLoading() {
						refreshBtn.startAnimation(animation);
					}

					@Override
					public void hideLoading() {
						refreshBtn.setAnimation(null);
					}

					@Override
					public void showError(Throwable e) {
						Toast.makeText(SearchActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void showContent(String content) {
						CommonLog.createLog(SearchActivity.this,
								APP_CONSTS.debug).i(content);
						// An empty body gets the same toast as a network failure; showError never
						// reads its argument, so the null passed here is not dereferenced.
						if (TextUtils.isEmpty(content)) {
							showError(null);
							return;
						}
						Document doc = Jsoup.parse(content);
						// Only key elements that are direct children of a root element count; if
						// there are none, the suggestions already on screen stay unchanged.
						Elements elements = doc.select("root > key");
						if (elements == null || elements.isEmpty())
							return;

						GuessLikeResponseReturnModel model = new GuessLikeResponseReturnModel();
						model.data = new GuessLikeContentModel();
						model.data.list = new ArrayList<GuessLikeResponseReturnModel.GuessLikeItemContentModel>();
						for (Element element : elements) {
							GuessLikeItemContentModel itemModel = new GuessLikeItemContentModel();
							itemModel.name = element.attr("txt");
							model.data.list.add(itemModel);
						}

						((List<GuessLikeItemContentModel>) ((TagFlowAdatpter) loveFlowlayout
								.getAdapter()).getDatas()).clear();
						((List<GuessLikeItemContentModel>) ((TagFlowAdatpter) loveFlowlayout
								.getAdapter()).getDatas())
								.addAll(filter(model.data.list));
						// The adapter's list is the same object passed to its constructor, so
						// clearing it and adding the filtered items in place changes what it
						// shows; this call then rebuilds the tags.
						loveFlowlayout.getAdapter().notifyDataChanged();
					}

					// 随机挑选最多20个不重复的条目
					private Collection filter(
							List<GuessLikeItemContentModel> list) {
						List<GuessLikeItemContentModel> filterList = new ArrayList<GuessLikeItemContentModel>();
						List<Integer> indexList = new ArrayList<Integer>();
						int size = list.size();
						// Indices are drawn at random and redrawn if already used, so the result
						// holds min(20, size) entries in random order. Example: 12 keys give all
						// 12 shuffled, 50 keys give 20 of them. An empty list makes the bound 0,
						// so the loop never runs. Uniqueness is by index, so two keys with the
						// same txt can both appear.
						while (filterList.size() < Math.min(20, size)) {
							int index = (int) (Math.random() * size) % size;
							if (!indexList.contains(index)) {
								indexList.add(index);
								filterList.add(list.get(index));
							}
						}
						return filterList;
					}
				});
	}

	private void initListeners() {
		// 历史记录跳转搜索列表
		historyFlowlayout
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						// The history adapter holds plain strings, the type initViews loads from
						// Cache and the search button inserts, so this cast matches its contents.
						String key = (String) ((TagFlowLayout) parent)
								.getAdapter().getItem(position);
						toSearchList(key);
						return false;
					}
				});
		// 猜你喜欢跳转搜索列表
		loveFlowlayout
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						// The suggestion adapter holds GuessLikeItemContentModel items, so the
						// tag's text comes from the name field.
						GuessLikeItemContentModel key = (GuessLikeItemContentModel) ((TagFlowLayout) parent)
								.getAdapter().getItem(position);
						toSearchList(key.name);
						return false;
					}
				});

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshGuessLike();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = keyWordInput.getText().toString();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(SearchActivity.this, "请输入搜索关键字",
							Toast.LENGTH_SHORT).show();
					return;
				}

				List<String> datas = (List<String>) ((TagFlowAdatpter) historyFlowlayout
						.getAdapter()).getDatas();
				// A keyword already in the history is neither moved nor saved again. A new one
				// goes to index 0 and the whole list is rewritten to Cache. Nothing here removes
				// entries, so the list gains one entry for each distinct keyword.
				if (!datas.contains(key)) {
					datas.add(0, key);
					Cache.getInstance().putValue(SEARCH_HOSTORY,
							new Gson().toJson(datas));
				}
				toSearchList(key);

			}
		});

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
		keyWordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_NULL, the action id an Enter key press delivers, starts a search; other
				// editor actions fall through. Returning false leaves the event to the default
				// handling.
				if (actionId == EditorInfo.IME_NULL) {
					searchBtn.performClick();
					InputMethodUtils.hideIM(SearchActivity.this, v);
				}
				return false;
			}
		});

		clearInputBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWordInput.setText("");
			}
		});

		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	private void toSearchList(String key) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra(SearchResultActivity.SEARCH_KEY_WORD, key);
		startActivity(intent);
	}

	private void initViews() {
		searchBtn = findViewById(R.id.searchBtn);
		clearInputBtn = findViewById(R.id.clearInputBtn);
		keyWordInput = findViewById(R.id.keyWordInput);
		refreshBtn = findViewById(R.id.refreshBtn);
		// 重新设置空白页
		View emptyView = findViewById(R.id.emptyView);
		// The spacer takes the status bar's height so content starts below the translucent status
		// bar; the cast requires the spacer's parent to be a LinearLayout.
		LinearLayout.LayoutParams emptyParams = (LinearLayout.LayoutParams) emptyView
				.getLayoutParams();
		emptyParams.height = StatusBarUtil.getStatusBarHeight(this);
		emptyView.setLayoutParams(emptyParams);

		// 初始化历史记录
		historyFlowlayout = findViewById(R.id.historyFlowlayout);
		configFlowLayoutAdapter(historyFlowlayout);
		String historyContent = Cache.getInstance().getValue(SEARCH_HOSTORY,
				null);
		// With no stored value the history stays empty. Malformed JSON is caught and printed, also
		// leaving it empty.
		if (!TextUtils.isEmpty(historyContent)) {
			try {
				List<String> datas = new Gson().fromJson(historyContent,
						new TypeToken<List<String>>() {
						}.getType());
				((List<String>) ((TagFlowAdatpter) historyFlowlayout
						.getAdapter()).getDatas()).addAll(datas);
				historyFlowlayout.getAdapter().notifyDataChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 初始化猜你喜欢
		loveFlowlayout = findViewById(R.id.loveFlowlayout);
		configFlowLayoutAdapter(loveFlowlayout);
	}

	/**
	 * Each layout gets its own adapter over a fresh list. The list's element type is not enforced,
	 * so one adapter class serves String history items and GuessLikeItemContentModel suggestions.
	 * getView picks the text by the item's runtime type; any other type keeps the inflated
	 * layout's default text.
	 */
	public void configFlowLayoutAdapter(TagFlowLayout mFlowLayout) {

		if (mFlowLayout == null)
			return;
		mFlowLayout.setAdapter(new TagFlowAdatpter(
				new ArrayList<GuessLikeResponseReturnModel.GuessLikeItemContentModel>()) {
			@Override
			public View getView(FlowLayout parent, int position, Object o) {
				TextView tv = (TextView) LayoutInflater.from(
						parent.getContext()).inflate(
						R.layout.search_tag_flow_item_layout, null);
				Object item = getItem(position);
				if (item instanceof String) {
					tv.setText(item.toString());
				} else if (item instanceof GuessLikeItemContentModel) {
					tv.setText(((GuessLikeItemContentModel) item).name);
				}
				return tv;
			}
		});
	}

	/**
	 * Keeps a reference to the same list handed to TagAdapter so callers can edit it in place
	 * through getDatas. getDatas casts to whatever type the caller assigns it to, so a wrong type
	 * fails at the caller with ClassCastException.
	 */
	abstract class TagFlowAdatpter extends TagAdapter {

		List datas = new ArrayList<>();

		public TagFlowAdatpter(List datas) {
			super(datas);
			this.datas = datas;
		}

		public <T> T getDatas() {
			return (T) datas;
		}
	}

}
