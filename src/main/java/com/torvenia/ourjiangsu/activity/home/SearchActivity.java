/*
 * Lets the user type or tap a search term, opens SearchDetailActivity with it, and keeps a history
 * of past terms as one comma-joined string in ACache under "localsearch_list". initViews builds a
 * list whose header holds the history chips (mt2) and a delete icon, with SearchAdapter below for
 * the hot-search rows. initData uses the fields set there: localSearch draws the history, then
 * getData fills the hot-search list. When the detail screen comes back with RESULT_OK for request
 * code 0, onActivityResult moves or appends the term to the end of the stored string and redraws
 * the chips. Typing posts message 0 to handler, which shows or hides the clear button.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.adapter.SearchAdapter;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.TopSearchBean;
import com.torvenia.ourjiangsu.util.MultipleTextView;
import com.torvenia.ourjiangsu.util.ViewTool;
import com.torvenia.ourjiangsu.util.db.ACache;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class SearchActivity extends  BaseCompatActivity   implements MultipleTextView.OnMultipleTVItemClickListener{
	EditText et_search;
	private XRecyclerView recylerView;
	private MultipleTextView mt2;
	private LinearLayout ll_history;
	private SearchAdapter adapter;   //热搜列表
	/**
	 * Holds the history string read by localSearch, rewritten by onActivityResult and removed by
	 * the header's delete icon.
	 */
	ACache mCache;


	@Override
	protected void initViews() {

		// 获取ACache工具类实例, 用于数据缓存
		mCache = ACache.get(this);
		delsearch_btn=getView(R.id.delsearch_btn);
		et_search = findViewById(R.id.et_search);
		recylerView = findViewById(R.id.search_recylerview);
		ViewTool.setListviewStyleVertical(this, recylerView);
		recylerView.setPullRefreshEnabled(false);
		// The header is inflated without a parent and added through addHeaderView, so the history
		// scrolls with the hot-search rows in the same list.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_search_header, null);
		ImageView imageView = headerView.findViewById(R.id.image_delete);
		ll_history = headerView.findViewById(R.id.ll_history);
		textView3 = headerView.findViewById(R.id.textView3);
		textView4 = headerView.findViewById(R.id.textView4);
		// When ColorFilterImageView.isFilter is set, the two header text views get a text_gray
		// background.
		if(ColorFilterImageView.isFilter) {
			textView3.setBackgroundColor(getResources().getColor(R.color.text_gray));
			textView4.setBackgroundColor(getResources().getColor(R.color.text_gray));
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CrashTrail.getInstance().onClickEventEnter(view, SearchActivity.class);
				// Clearing drops the cached string, the chips and the section together;
				// localSearch keeps the section hidden until a new term is saved.
				mCache.remove("localsearch_list");
				mt2.removeAllViews();
				ll_history.setVisibility(View.GONE);
			}
		});

		mt2 = headerView.findViewById(R.id.main_rl);
		mt2.setOnMultipleTVItemClickListener(this);

		recylerView.addHeaderView(headerView);
		adapter = new SearchAdapter(this);
		recylerView.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled; any other action returns false so normal editor
				// handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //搜索键
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
					}
					
					// Blank or whitespace-only input gets a toast and no search; non-blank text is
					// sent untrimmed as the "content" extra.
					if (et_search.getText().toString().trim().isEmpty()) { //若搜索内容为空,则提示
						Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
						return false;
					}
					// Request code 0 is the one onActivityResult checks before it saves the term.
					startActivityForResult(new Intent(SearchActivity.this, SearchDetailActivity.class).
							putExtra("content", et_search.getText().toString()), 0);
					
					return true;
				}
				return false;
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change posts message 0, so the clear button tracks the text, including the
				// clear that the button itself causes.
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		delsearch_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SearchActivity.class);
				et_search.setText(null);
			}
		});
	}
  private ImageView delsearch_btn ;
  private TextView textView3;
  private TextView textView4;
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		localSearch();
		getData();
	}
	
	/**
	 * Handles only message 0. The button shows for any non-empty text, including spaces, since no
	 * trim is done here.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(!"".equals(et_search.getText().toString())){
					delsearch_btn.setVisibility(View.VISIBLE);
				}else{
					delsearch_btn.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
			
		}
	};
	
	/**
	 * 请求热搜信息
	 */
	private void getData() {
		
		HomBiz biz = HomBiz.getInstance();
		biz.obtainTopSearch(SearchActivity.this, new OnHttpRequestListener<TopSearchBean>() {

			@Override
			public void onResult(int statusCode, String errorMsg, TopSearchBean result) {

				
				// A null or empty reply leaves the current hot-search rows as they are; otherwise
				// the adapter takes the reply's list directly.
				if(result!= null && result.list != null && result.list.size()!=0){  //请求到数据则刷新列表
					adapter.list = result.list;
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}

	/**
	 * Last term sent to the detail screen, from a chip or from its returned result.
	 */
	private String searchContent;
	@Override
	public void onMultipleTVItemClick(View view, int position) {
		// A chip's own text is the term; after the same blank check as the keyboard path, it fills
		// the box with the cursor at the end and opens the detail screen.
		String search = ((TextView)view).getText().toString();
		if (search.trim().isEmpty()) {
			Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		searchContent = search;
		et_search.setText(search);
		et_search.setSelection(searchContent.length());
		
		startActivityForResult(new Intent(SearchActivity.this, SearchDetailActivity.class).
				putExtra("content", searchContent), 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The detail screen sets RESULT_OK only after some response there had news, so cancelled
		// or empty searches leave the history unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) { //搜索详情界面返回
			
			String search = null; //新增的搜索
			// The returned "search" extra is used when present; otherwise the current box text is
			// saved.
			if (data != null) {  //取出详情界面传回的搜索内容
				 search = data.getStringExtra("search");
			}else{
				 search = et_search.getText().toString();
			}
			searchContent = search;

			String history = mCache.getAsString("localsearch_list");
			if (null != history && !history.isEmpty()) {
				// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
				// remove and add.
				List<String> asList = Arrays.asList(history.split(","));
				List<String> list = new ArrayList<>(asList);
				boolean isPart = false;
				for (int i = 0; i < list.size(); i++) {
					String s = list.get(i);
					// A repeated term is moved to the end rather than duplicated: "a,b,c" searched
					// with "a" becomes "b,c,a".
					if (s.equals(search)) { //历史纪录中已有此搜索，只移动位置
						list.remove(i);
						list.add(search);
						isPart = true;
						break;
					}
				}
				// A new term is appended, so "a,b" plus "d" gives "a,b,d"; the stored string has
				// no size limit, only the display is capped.
				if (!isPart) {      //添加新的搜索纪录
					history += "," + search;
				}else{
					// Rejoins the reordered list with commas, with no comma before the first
					// entry.
					history = "";
					for (int i = 0; i < list.size(); i++) {
						if (i == 0) {
							history = list.get(i);
						}else{
							history += ","+list.get(i);
						}
					}
				}
			} else {
				// With no stored history, the string starts as just this term.
				history = search;
			}
			
			mCache.put("localsearch_list",history);
			localSearch();
		}
		
		
	}
	
	/**
	 * 本地搜索记录
	 */
	
	private void localSearch() {
		// Shows the stored terms newest first, since new terms always go to the end of the string.
		String history = mCache.getAsString("localsearch_list");
		if (null != history && !history.isEmpty()) {
			ll_history.setVisibility(View.VISIBLE);
			final List<String> list = new ArrayList<>();
			String[] local = history.split(",");
			
			// At most the last ten are shown: with 12 entries (indexes 0 to 11) the loop runs from
			// 11 down to 2, giving ten chips.
			if (local.length <= 10) {
				for (int i = local.length-1; i >= 0; i--) {
					list.add(local[i]);
				}
			}else{
				for (int i = local.length-1; i >= local.length-10; i--) {
					list.add(local[i]);
				}
			}
			
			// mt2 gets the chip count, and the callback fills each chip's TextView from the
			// reversed list by position.
			mt2.setTextViews(list.isEmpty()?0:list.size(), new MultipleTextView.OnSetTextValueListener() {
				
				@Override
				public void onSetTextValue(int position, TextView tv) {
					tv.setText(list.get(position));
				}
			});
			
			
		}else{
			ll_history.setVisibility(View.GONE);
		}
		
		
	}
	
	
	
	

	@Override
	public void finish() {
		super.finish();
		// Reports the finish to ActivityInfo after the activity has finished.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public int getContentView() {
		return R.layout.activit_search;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The ActivityInfo trace calls bracket super.onCreate for this class name.
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Passes this class and its base class by literal name, so both strings must change if
		// either class is moved or renamed.
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.SearchActivity",
				"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.SearchActivity");
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Tells ActivityInfo of the stop once super.onStop has run.
		ActivityInfo.stopActivity();
	}

}
