/*
 * Shows a topic's detail screen. It reads id, name and image from the launching Intent and builds
 * a list whose header holds a banner, title, summary and a row of column labels. It then fetches
 * the topic through HomBiz and flattens its nodes into one row list for TopicDetailAdapter: each
 * node gives a title row, at most five of its news items and, if it had more than five, a "more"
 * row. Scrolling fades the top bar to white over the bar's height, and the playing video is
 * released once its row leaves the screen. list_adapter is shared with the adapter and mutated by
 * the video callbacks, and initData and initListener rely on the views and adapter that initViews
 * creates.
 */
package com.torvenia.ourjiangsu.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.adapter.NewsAdapter;
import com.torvenia.ourjiangsu.adapter.TopicDetailAdapter;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.model.TopicChildBean;
import com.torvenia.ourjiangsu.model.TopicInfoBean;
import com.torvenia.ourjiangsu.util.MultipleTextView1;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.torvenia.ourjiangsu.views.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

/**
 * 专题详情页面
 */

@Instrumented
public class TopicDetailActivity extends BaseCompatActivity implements XRecyclerView.LoadingListener, NewsAdapter.HideSurfaceListener {

  private ImageView iv_back;
  private TextView tv_name;

  private ImageView iv_top;
  private TextView tv_zhaiyao;
  private ImageView iv_pic;
  private TextView empty_view;

  private MultipleTextView1 tv_column;

  private XRecyclerView recyclerView;
  private ArrayList<String> list_column = new ArrayList<>();
  private TopicInfoBean topicInfoBean;

  private TopicDetailAdapter adapter;
  private String id;
  private TextView tv_summary;
  private TextView tv_title;
  private String image;
  /**
   * Running vertical scroll offset, summed from every dy that onScrolled reports and compared with
   * the top bar's bottom edge to choose the bar style.
   */
  public int mDistanceY;
  View whiteview;
  View bg_view;
  private String name;
  public View top;
  private ShareDialog shareDialog;
  public ImageView image_more;
  LinearLayoutManager linearLayoutManager;

  /**
   * Handed to the share dialog so that a click on any of its items closes it; shareDialog is kept
   * in a field for this reason.
   */
  private View.OnClickListener onItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      CrashTrail.getInstance().onClickEventEnter(view, TopicDetailActivity.class);
      if (shareDialog != null) {
        shareDialog.dismiss();
      }
    }
  };

  /**
   * Nodes of the latest result; their news lists are edited in place, gaining a title row and
   * possibly being cut down, before being flattened.
   */
  private ArrayList<TopicChildBean> list = new ArrayList<>();

  /**
   * Flattened rows of all nodes; after a load it is the same object as adapter.list, so flag
   * changes made here show after notifyDataSetChanged.
   */
  private ArrayList<NewsListBean> list_adapter = new ArrayList<>();
  public TextView loading_view;
  ImageView topictop_img;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(getClass().getName());
    // Set before super.onCreate so the flag is already in place while the base class's onCreate
    // runs.
    isImageTranslucentTheme = true;
    super.onCreate(savedInstanceState);
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  @Override
  protected void initViews() {
    // Extras from the caller: id is the topic to fetch and is forwarded to the adapter and to
    // LookMoreNewsActivity, name fills the collapsed title, and image is the fallback share
    // picture.
    id = getIntent().getStringExtra("id");
    name = getIntent().getStringExtra("name");
    image = getIntent().getStringExtra("image");
    linearLayoutManager = new LinearLayoutManager(this);
    topictop_img = (ImageView) getView(R.id.topictop_img);
    whiteview = getView(R.id.whiteview);
    iv_back = (ImageView) getView(R.id.iv_back);
    image_more = (ImageView) getView(R.id.image_more);

    top = getView(R.id.top);
    iv_pic = (ImageView) getView(R.id.iv_pic);
    empty_view = (TextView) getView(R.id.empty_view);
    tv_name = (TextView) getView(R.id.tv_name);
    tv_name.setText(name);
    loading_view = (TextView) getView(R.id.loading_view);

    recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setLoadingListener(this);
    // Both pull-to-refresh and load-more are turned off, so the list is filled from initData
    // rather than by list gestures.
    recyclerView.setPullRefreshEnabled(false);
    recyclerView.setLoadingMoreEnabled(false);

    View headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
    tv_column = (MultipleTextView1) getView(headerView, R.id.tv_column);

    RelativeLayout rl_top = (RelativeLayout) getView(headerView, R.id.rl_top);
    ViewGroup.LayoutParams params = rl_top.getLayoutParams();
    params.width = BaseApplication.width;
    // Keeps the header at a 680:435 width-to-height ratio of the screen width; for example, a
    // width of 1080 gives 1080*435/680 = 690 after integer division. Multiplying first avoids
    // losing precision.
    params.height = (BaseApplication.width * 435) / 680;
    rl_top.setLayoutParams(params);
    bg_view = getView(headerView, R.id.bg_view);

    iv_top = (ImageView) headerView.findViewById(R.id.iv_top);
    tv_zhaiyao = (TextView) headerView.findViewById(R.id.tv_zhaiyao);
    tv_summary = (TextView) headerView.findViewById(R.id.tv_summary);
    tv_title = (TextView) headerView.findViewById(R.id.tv_title);

    // The header is added as the list's first item, so it scrolls away together with the rows.
    recyclerView.addHeaderView(headerView);

    adapter = new TopicDetailAdapter(this);
    recyclerView.setAdapter(adapter);
    adapter.setHideSurfaceListener(this);

    // When ColorFilterImageView.isFilter is set, the summary area gets a gray background to match
    // the filtered images.
    if (ColorFilterImageView.isFilter) {
      tv_zhaiyao.setBackgroundColor(getResources().getColor(R.color.text_gray));
    }
    registerNetChangeReceiver();
  }

  @Override
  public void netChangeResult() {
    // Acts only off WiFi, with automaticallPlay at 0 and a "VodVideoHolder" video playing: the row
    // at the play position is flagged isNetChange and every other row is cleared, so the adapter
    // can redraw that one row. If the position is outside the list, no row is flagged.
    int netType = NetTools.getInstance().getNetworkState(this);
    if (netType != NetTools.WIFI) {
      if (MyApplication.automaticallPlay == 0) {
        if (GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
          if (GSYVideoManager.instance().isPlaying()) {
            int position = GSYVideoManager.instance().getPlayPosition();

            if (list_adapter != null && list_adapter.size() != 0) {
              for (int i = 0; i < list_adapter.size(); i++) {
                if (position == i) {
                  list_adapter.get(position).isNetChange = true;
                } else {
                  list_adapter.get(i).isNetChange = false;
                }
              }
              adapter.notifyDataSetChanged();
            }
          }

        }
      }
    }
  }

  @Override
  protected void initListener() {
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, TopicDetailActivity.class);
        onBackPressed();
      }
    });

    // Label positions match node positions because list_column is built from Nodes in order, so
    // label i opens the node at index i with the topic id.
    tv_column.setOnMultipleTVItemClickListener(new MultipleTextView1.OnMultipleTVItemClickListener() {
      @Override
      public void onMultipleTVItemClick(View v, int position) {
        Intent intent = new Intent(TopicDetailActivity.this, LookMoreNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", topicInfoBean.Nodes.get(position).NodeName);
        startActivity(intent);
      }
    });

    image_more.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, TopicDetailActivity.class);
        // Sharing works only once a topic has loaded, because topicInfoBean stays null until then.
        if (topicInfoBean != null) {
          String Title = topicInfoBean.Title;
          String Summary = topicInfoBean.Summary;
          String photo = "";
          // The share picture is the topic's own Photo when JsonUtils.checkStringIsNull accepts
          // it; otherwise it falls back to the image passed in the Intent.
          if (JsonUtils.checkStringIsNull(topicInfoBean.Photo)) {
            photo = topicInfoBean.Photo;

          } else {
            photo = image;
          }
          String url = topicInfoBean.Href;
          String NodeType = getString(R.string.topic);
          shareDialog = new ShareDialog(TopicDetailActivity.this, Title, Summary, photo, url, NodeType, "", true);
          shareDialog.image = image;
          shareDialog.onItemClickListener = onItemClickListener;
          shareDialog.show();
        }
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      boolean isSlidingToLast = false;
      int firstVisibleItem;
      int lastVisibleItem;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mDistanceY += dy;
        int topheight = top.getBottom();
        // While the offset is within the top bar's height, the bar and whiteview get white with
        // alpha = 255 * offset / height. For example, a height of 200 at offset 50 gives a scale
        // of 0.25 and an alpha of 63. The icons and overlays then depend on whether the banner has
        // a photo and whether AddMask is 1.
        if (mDistanceY <= topheight) {
          if (topicInfoBean != null && !TextUtils.isEmpty(topicInfoBean.Banner.Photo)) {
            if (topicInfoBean != null && topicInfoBean.AddMask == 1) {
              float scale = (float) mDistanceY / topheight;
              float alpha = (255 * scale);
              top.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
              whiteview.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
              iv_back.setImageResource(R.mipmap.btn_back_white);
              image_more.setImageResource(R.mipmap.btn_back_more);
              bg_view.setVisibility(View.VISIBLE);
              tv_name.setVisibility(View.GONE);
              tv_title.setTextColor(getResources().getColor(R.color.white));
              topictop_img.setVisibility(View.VISIBLE);
            } else {
              float scale = (float) mDistanceY / topheight;
              float alpha = (255 * scale);
              top.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
              whiteview.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
              bg_view.setVisibility(View.GONE);
              tv_title.setVisibility(View.GONE);
              topictop_img.setVisibility(View.GONE);
              tv_name.setVisibility(View.GONE);
              iv_back.setImageResource(R.mipmap.btn_back_white);
              image_more.setImageResource(R.mipmap.btn_back_more);
            }

          } else {
            // With no banner photo, the bar is solid white with green icons from the start, and no
            // fade is applied.
            iv_back.setImageResource(R.mipmap.btn_back_green);
            image_more.setImageResource(R.mipmap.icon_more_green);
            bg_view.setVisibility(View.GONE);
            topictop_img.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            bg_view.setVisibility(View.GONE);
            top.setBackgroundResource(R.color.white);
            whiteview.setBackgroundResource(R.color.white);
            tv_title.setTextColor(getResources().getColor(R.color.list_title_color));
          }
        } else {

          // Past the top bar, the bar is solid white with green icons, and the collapsed name
          // replaces the top image.
          top.setBackgroundResource(R.color.white);
          whiteview.setBackgroundResource(R.color.white);
          iv_back.setImageResource(R.mipmap.btn_back_green);
          image_more.setImageResource(R.mipmap.icon_more_green);
          tv_name.setVisibility(View.VISIBLE);
          topictop_img.setVisibility(View.INVISIBLE);
        }
        //获取第一个和最后一个可见的ItemPosition
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
          //当前播放的位置
          int position = GSYVideoManager.instance().getPlayPosition();

          if (GSYVideoManager.instance().getPlayTag().equals("VodVideoHolder")) {
            // Releases the video once its row is off screen and the player is not in full screen.
            // For example, with the first visible row at 10, position 7 releases (7+2 < 10) and
            // position 8 does not. With the last visible row at 5, position 5 releases (5+1 > 5).
            // Its isNetChange flag is cleared first.
            if (((position + 2) < firstVisibleItem || (position + 1) > lastVisibleItem) && !GSYVideoManager.isFullState(TopicDetailActivity.this)) {
              list_adapter.get(position).isNetChange = false;
              GSYVideoManager.releaseAllVideos();
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    });
  }


  @Override
  protected void initData() {
    int netType = NetTools.getInstance().getNetworkState(this);
    // With no network, no request is made: existing rows are cleared and the no-network picture
    // and text are shown instead.
    if (netType == NetTools.NONE) {
      recyclerView.refreshComplete();
      if (adapter.list != null && adapter.list.size() != 0) {
        adapter.list.clear();
        adapter.notifyDataSetChanged();
      }
      iv_pic.setVisibility(View.VISIBLE);
      iv_pic.setBackgroundResource(R.mipmap.no_net);
      empty_view.setVisibility(View.VISIBLE);
      empty_view.setText(R.string.no_internet);
      loading_view.setVisibility(View.GONE);
      tv_zhaiyao.setVisibility(View.GONE);
      return;
    }

    HomBiz.getInstance().obtainTopicNews(this, id, new OnHttpRequestListener<TopicInfoBean>() {
      @Override
      public void onResult(int code, String message, TopicInfoBean result) {
        // All three lists are cleared before filling, so a repeated load through onRefresh does
        // not duplicate rows. Because list_adapter is adapter.list after a first load, this also
        // empties the adapter's data until notify.
        recyclerView.refreshComplete();
        list_column.clear();
        list.clear();
        list_adapter.clear();
        // Only a result with at least one node is shown and stored in topicInfoBean; anything else
        // shows the no-data state.
        if (result != null && result.Nodes != null && result.Nodes.size() != 0) {
          topicInfoBean = result;
          iv_pic.setVisibility(View.GONE);
          empty_view.setVisibility(View.GONE);

          tv_summary.setText(result.Summary);
          tv_title.setText(result.Title);
          ImageLoader.getInstance().displayImage(result.Banner.Photo, iv_top, MyApplication.initDisplayImageDefaultOptions(TopicDetailActivity.this, R.mipmap.default_topic_top_white));

          list.addAll(result.Nodes);
          adapter.setData(id);

          for (int i = 0; i < list.size(); i++) {
            NewsListBean childBean = new NewsListBean();
            childBean.NodeName = list.get(i).NodeName;
            list_column.add(list.get(i).NodeName);
            childBean.IsTitle = true;
            // A title row carrying the node name goes first in each node's own list, which shifts
            // its news items down by one.
            list.get(i).List.add(0, childBean);
            // More than six entries means more than five news items. The list is cut to the title
            // plus five items, and a "more" row is added that reuses the title row's NodeName. For
            // example, 8 items become 9 entries with the title, then 6 kept, then 7 with the
            // "more" row.
            if (list.get(i).List.size() > 6) {
              ArrayList<NewsListBean> list_bean = new ArrayList<>();
              list_bean.add(list.get(i).List.get(0));
              list_bean.add(list.get(i).List.get(1));
              list_bean.add(list.get(i).List.get(2));
              list_bean.add(list.get(i).List.get(3));
              list_bean.add(list.get(i).List.get(4));
              list_bean.add(list.get(i).List.get(5));
              list.get(i).List.clear();
              list.get(i).List = list_bean;
              NewsListBean listBean = new NewsListBean();
              listBean.IsMore = true;
              listBean.NodeName = list.get(i).List.get(0).NodeName;
              list.get(i).List.add(listBean);
            }
          }
          setColumnTitle();
          // Rows are concatenated node by node, so list_adapter indices follow the node order
          // shown by the column labels.
          for (int i = 0; i < list.size(); i++) {
            list_adapter.addAll(list.get(i).List);
          }
          adapter.list = list_adapter;
          adapter.notifyDataSetChanged();
        } else {
          iv_pic.setVisibility(View.VISIBLE);
          iv_pic.setBackgroundResource(R.mipmap.no_data);
          empty_view.setVisibility(View.VISIBLE);
          empty_view.setText(R.string.no_data);
          tv_zhaiyao.setVisibility(View.GONE);
          topictop_img.setVisibility(View.GONE);
        }
        loading_view.setVisibility(View.GONE);
      }
    });
  }

  private void setColumnTitle() {
    // An empty or missing label list gives a count of 0; otherwise label i gets the name at index
    // i of list_column.
    tv_column.setTextViews(list_column == null || list_column.isEmpty() ? 0 : list_column.size(), new MultipleTextView1.OnSetTextValueListener() {
      @Override
      public void onSetTextValue(int i, TextView textView) {
        textView.setText(list_column.get(i));
      }
    });
  }

  /**
   * Reloads the whole topic, clearing the current rows first.
   */
  @Override
  public void onRefresh() {
    initData();
  }

  @Override
  public void onLoadMore() {

  }

  @Override
  public void hideSurface(int position) {
    // Stops every video, then marks only the row at position with isHidePlayer and clears
    // isNetChange on all rows before redrawing.
    GSYVideoManager.releaseAllVideos();
    if (list_adapter != null && list_adapter.size() != 0) {
      for (int i = 0; i < list_adapter.size(); i++) {
        if (i == position) {
          list_adapter.get(i).isHidePlayer = true;
        } else {
          list_adapter.get(i).isHidePlayer = false;
        }
        list_adapter.get(i).isNetChange = false;
      }
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void jumpActivity() {
    // Stops every video and clears both player flags on all rows. The redraw is posted one second
    // later on the calling thread's looper, not done at once.
    GSYVideoManager.releaseAllVideos();
    if (list_adapter != null && list_adapter.size() != 0) {
      for (int i = 0; i < list_adapter.size(); i++) {
        list_adapter.get(i).isHidePlayer = false;
        list_adapter.get(i).isNetChange = false;
      }
    }

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        adapter.notifyDataSetChanged();
      }
    }, 1000);
  }

  @Override
  public void finish() {
    super.finish();
    // The tracing call comes after super.finish, like the other lifecycle hooks below, which wrap
    // the superclass call with ActivityInfo start and end reports.
    ActivityInfo.finishActivity(this.getClass().getName());
  }

  @Override
  public int getContentView() {
    return R.layout.activity_topic_detail;
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(this.getClass().getName());
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
    ActivityInfo.stopActivity();
  }

  @Override
  public void onResume() {
    // Reports this activity's and its base class's fully qualified names before super.onResume,
    // then ends the trace after it.
    ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.home.TopicDetailActivity", "com.torvenia.ourjiangsu.base.BaseCompatActivity");
    super.onResume();
    ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.home.TopicDetailActivity");
  }

  @Override
  public void onStart() {
    ActivityInfo.onStartTrace(this.getClass().getSimpleName());
    super.onStart();
    ActivityInfo.endStartTrace(this.getClass().getSimpleName());
  }
}
