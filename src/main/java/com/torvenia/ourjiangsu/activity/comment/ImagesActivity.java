/*
 * Shows a news photo set as swipeable full-screen pages, with title, per-photo summary, page
 * counter and a bottom bar for comments and likes. initData reads the news id from the intent, and
 * refreshData fetches the set through NewsBiz, storing it in imageInfo and contents and building
 * one pager page per photo. ImageAdapter loads each page's photo through the shared image loader
 * and hands the disk-cached file to a SubsamplingScaleImageView, while page changes refresh the
 * texts via initImageContent. Bar buttons route through onClick to share, doodle, comment list,
 * reply and like, the last three gated by the Commentable and canlike flags from the server.
 * Lifecycle overrides wrap the base calls with ActivityInfo tracing.
 */
package com.torvenia.ourjiangsu.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.devlib.adapter.ViewPagerAdapter;
import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.model.NewsBiz;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseCompatActivity;
import com.torvenia.ourjiangsu.model.ImageSetBean;
import com.torvenia.ourjiangsu.model.ImageSetContentBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.torvenia.ourjiangsu.views.share.ShareDialog;
import com.torvenia.ourjiangsu.views.subscaleview.ImageSource;
import com.torvenia.ourjiangsu.views.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.wx.goodview.GoodView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ImagesActivity<br> 
 * 作用:新闻详情(图集)
 */
@Instrumented
public class ImagesActivity extends BaseCompatActivity {
    private ImageView fav_btn;

    /** 顶部,隐藏或显示 */
    private View top;
    /** 内容部分,隐藏或显示 */
    private View contentlayout;
    /** 图片成员详细加载配置 */
    private DisplayImageOptions imageOptions;
    /** 评论数量textview */
    private TextView tv_comment_count;
    /**
     * Bottom reply bar; refreshData leaves it visible only when the set has photos, and
     * showHideDesc toggles it with the other overlays.
     */
    private RelativeLayout reply_layout;
    private ViewPager viewpager;
    /**
     * Receives the 1-based index of the shown photo from initImageContent.
     */
    private TextView tvcurrent;
    /**
     * Receives the number of photos in the set from initImageContent.
     */
    private TextView tvtotal;
    /** 标题 */
    private TextView title;
    /** 详情描述 */
    private TextView description;
    /** 滚动控制 */
    private ScrollView scrollview;

    /** 显示隐藏布局控制 */
    private boolean isShowScreen;

    /** 喜爱数量 */
    private int like_count = 0;
    /** 图集 */
    private ImageSetBean imageInfo;
    /**
     * Stays null until the first successful fetch, which is why onPageSelected checks it before
     * indexing into the photo list.
     */
    private ImageAdapter imageAdapter;
    /** 图片数据列表 */
    private ArrayList<ImageSetContentBean> contents;
    /** 相关图集 */
    private List<NewsListBean> relatedList;
    /**
     * Container for the offline placeholder; made visible only by refreshData when there is no
     * network.
     */
    private RelativeLayout item;
    private TextView empty_view;
    /** 当前数据显示 */
    private ImageSetContentBean imageSetContentBean;
    private TextView reply_tv;
    private TextView tv_like_count;

    /**
     * Placeholder picture inside item, set to the no-network image when offline.
     */
    private ImageView iv_pic;
    /** 1-评论开放;0-不开放<br> 是否开放评论 */
    private int Commentable;

    /** 1-喜欢开放;0-不开放<br> 是否开放喜欢*/
    private int canlike;

    /**
     * News id taken from the "id" intent extra; it is sent with the fetch, favourite and like
     * requests and passed on to the comment list and reply screens.
     */
    private String id;
    /** 图片地址 */
    private String image_url;
    /** 新闻标题 */
    private String name;

    /**
     * Plays the plus-one animation over the like button after a successful like request.
     */
    private GoodView mGoodView;
    /**
     * 0 or 1, sent with each like request and flipped after every successful response, so
     * consecutive taps alternate between the two values; each new instance starts at 0.
     */
    private int like = 0;

    @Override
    protected void onCreate(Bundle bundle) {
		// The start and end trace calls bracket super.onCreate so the traced span covers the base
		// activity's setup.
		ActivityInfo.startTraceActivity(getClass().getName());
		// 使用透明主题
		isImageTranslucentTheme = true;
        super.onCreate(bundle);
		ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews() {
        iv_pic = (ImageView) getView(R.id.iv_pic);
        empty_view = (TextView) getView(R.id.empty_view);
        item = (RelativeLayout) getView(R.id.item);
        reply_tv = (TextView) getView(R.id.reply_tv);
        tv_comment_count = (TextView) getView(R.id.tv_comment_count);
        top = getView(R.id.top);
        tv_like_count = (TextView) getView(R.id.tv_like_count);

        viewpager = (ViewPager) getView(R.id.viewpager);
        reply_layout = (RelativeLayout) getView(R.id.reply_layout);
        fav_btn = (ImageView) getView(R.id.fav_btn);

        getView(R.id.share_btn).setOnClickListener(this);
        getView(R.id.image_graffiti).setOnClickListener(this);
        getView(R.id.allreply_btn).setOnClickListener(this);
        getView(R.id.image_like).setOnClickListener(this);

        contentlayout = getView(R.id.contentlayout);
        title = (TextView) getView(R.id.title);
        description = (TextView) getView(R.id.description);
        tvtotal = (TextView) getView(R.id.tvtotal);
        tvcurrent = (TextView) getView(R.id.tvcurrent);

        scrollview = (ScrollView) getView(R.id.scrollview);        
        // When the global gray filter is on, both count badges switch to the gray badge background
        // to match.
        if (ColorFilterImageView.isFilter) {
			tv_comment_count.setBackgroundResource(R.drawable.bg_like_gray_shape);
			tv_like_count.setBackgroundResource(R.drawable.bg_like_gray_shape);
        }      
        
    }

    @Override
    protected void initListener() {
        mGoodView = new GoodView(this);
        reply_tv.setOnClickListener(this);
        description.setOnClickListener(this);
        fav_btn.setOnClickListener(this);

        // Disk caching matters here: loadData reads the downloaded file back from the disk cache
        // to feed the zoomable view, so a photo that is not kept on disk is never shown. RGB_565
        // with power-of-two downsampling keeps the in-memory bitmap small.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();

        // Keeps imageSetContentBean and image_url in step with the visible page, so sharing and
        // doodling act on the photo on screen.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
				CrashTrail.getInstance().onPageSelectedEnter(position, ImagesActivity.class);
                // 切换图片模式插图
                if (imageAdapter != null && imageAdapter.getCount() > 0) {
                    imageSetContentBean = imageInfo.contents.get(position);
                    image_url = imageSetContentBean.Photo;
                    initImageContent(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void initData() {
        // The same id drives every request in this screen; refreshData uses it straight away.
        id = getIntent().getStringExtra("id");
        refreshData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
				// 分享
                if (imageInfo != null) {
					// Shares the set's title, link and source together with the summary and photo
					// of the page currently shown, where there is one.
					shareDialog = new ShareDialog(this, imageInfo.Title, imageSetContentBean != null ? imageSetContentBean.Summary : null, imageInfo.Photo,
						imageInfo.Href, true, imageInfo.DocFrom);
					shareDialog.image = imageSetContentBean != null ? imageSetContentBean.Photo : null;
                    // 是否收藏( 1 收藏过 ； 0 没收藏 )
                    if (imageInfo != null) {
						shareDialog.IsFavourited = imageInfo.IsFavourited;
					}
					shareDialog.onItemClickListener = onItemClickListener;
					shareDialog.show();
                }

                break;
            // Passes the current photo's address; it is null when the set has no photos or has not
            // loaded yet.
            case R.id.image_graffiti:
                //涂鸦
                Intent intent = new Intent(this, TuYaActivity.class).putExtra(
                        "image_url", image_url);
                startActivity(intent);
                break;
            case R.id.allreply_btn:             
            	// Opening the comment list needs both an open comment flag (1) and a logged-in
            	// user, as judged by MyApplication.isLogin; otherwise only the not-open toast
            	// appears or nothing happens.
            	if (Commentable == 1) {            		
	            	// 所有回复
	                if (MyApplication.isLogin(ImagesActivity.this)) {
	                    final Intent commentintent = new Intent(this, CommentListActivity.class);
	                    Bundle bundle = new Bundle();
	                    bundle.putString("id", id); // 把当前新闻id传值到评论列表页
	                    commentintent.putExtras(bundle);
	                    startActivity(commentintent);
	                }
				} else {
					ToastUtils.showToast(this, R.string.notopen);
				}
	            break;
            case R.id.reply_tv:
            	{
            		if (Commentable == 1) {
            			// The reply screen is started without a request code, so its RESULT_OK
            			// does not come back through onActivityResult here.
            			final Intent intentreply = new Intent(this, ReplyPopActivity.class);
	                    if (MyApplication.isLogin(ImagesActivity.this)) {
	                        Bundle bundle = new Bundle();                     
	                        bundle.putString("id", id); // 把当前新闻id传值到回复页
	                        intentreply.putExtras(bundle);
	                        startActivity(intentreply);
	                    }					
					} else {
						ToastUtils.showToast(this, R.string.notopen);
					}
            	}
                break;
            case R.id.image_like:
                // 点赞
            	if (canlike == 1) {            		
	                newsPrised();
				} else {
					ToastUtils.showToast(this, R.string.notopen1);
				}
                break;
            case R.id.description:
                // Tapping the summary toggles the overlays, the same as tapping a photo.
                showHideDesc();
                break;
        }
    }

    /**
     * Kept as a field so the dialog's item listener can dismiss it.
     */
    private ShareDialog shareDialog;

    /**
     * Any item in the share dialog closes it first; only the collect item then toggles the
     * favourite state.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
			CrashTrail.getInstance().onClickEventEnter(view, ImagesActivity.class);
            if (shareDialog != null) {
				shareDialog.dismiss();
			}
			if (view.getId() == R.id.image_collect) {
                favNews();
            }

        }
    };

    /**
     * 新闻收藏/取消
     */
    private void favNews() {
        // Sends the opposite of the current state (1 when IsFavourited is 0, else 0). On success
        // it records the activity result and then flips the local flag, so the next share dialog
        // shows the new state; the server message is toasted whether or not the call succeeded.
        if (MyApplication.isLogin(ImagesActivity.this)) {
            if (imageInfo != null) {
				NewsBiz.getInstance().favNews(this, id, imageInfo.IsFavourited == 0 ? 1 : 0,
					new OnHttpRequestListener<BaseBean>() {
	                    @Override
	                    public void onResult(int state, String msg, BaseBean result) {
	                        if (state == 0) {
	                            // Must read IsFavourited before it is flipped: RESULT_OK means the
	                            // set has just been favourited, RESULT_CANCELED that it has just
	                            // been removed.
	                            setResult(imageInfo.IsFavourited
									== 0 ? RESULT_OK : RESULT_CANCELED);
	                            if (imageInfo.IsFavourited == 0) {
	                                // 如果没有收藏
	                                imageInfo.IsFavourited = 1;
	                            } else {
	                                // 如果已经收藏
	                                imageInfo.IsFavourited = 0;
	                            }
	                        }
	                        ToastUtils.showToast(ImagesActivity.this, msg);
	                    }
	                });
			}
		}
    }

    /**
     * Called from initData and again when onActivityResult gets request code 5000. Offline it only
     * shows the placeholder and sends nothing; online it shows loading, and a null result just
     * dismisses it and leaves the pager empty.
     */
    private void refreshData() {
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            // 当前没有可用的网络,设置空页面缺省图
            item.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setBackgroundResource(R.mipmap.no_net);
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(R.string.no_internet);
		} else {
			showLoading(this, R.string.loading);
            NewsBiz.getInstance().obtainPicSet(this, id, new OnHttpRequestListener<ImageSetBean>() {
                @Override
                public void onResult(int state, String msg, ImageSetBean result) {
                    dismissLoading();
                    if (result != null) {
                        relatedList = result.relatedList;
                        imageInfo = result;
                        name = result.Title;
                        // 是否开启评论功能
                        Commentable = imageInfo.Commentable;
                        //是否开启点赞功能
                        canlike = imageInfo.CanLike;
                        // The comment badge shows only with at least one comment and commenting
                        // open; e.g. CommentCount 3 with Commentable 0 keeps it invisible.
                        if (result.CommentCount > 0 && 1 == Commentable) {
                            tv_comment_count.setVisibility(View.VISIBLE);
                            tv_comment_count.setText(String.valueOf(result.CommentCount));
						} else {
							tv_comment_count.setVisibility(View.INVISIBLE);
                        }
                        like_count = result.LikeCount;
                        // Same rule for the like badge: it needs a positive LikeCount and CanLike
                        // equal to 1.
                        if (result.LikeCount > 0 && 1 == canlike) {
                            tv_like_count.setVisibility(View.VISIBLE);
                            tv_like_count.setText(String.valueOf(result.LikeCount));
						} else {
							tv_like_count.setVisibility(View.INVISIBLE);
                        }
                        contents = result.contents;
                        // Presets the first photo so share and doodle work before any swipe, since
                        // onPageSelected does not fire for the initial page.
                        if (contents != null && contents.size() > 0) {
							imageSetContentBean = imageInfo.contents.get(0);
                            image_url = imageSetContentBean.Photo;
						}
						// No list item is available here, so the adapter's info is null.
						initViewPager(null, result.contents, result.relatedList);
                    }
                }
            });
		}
    }

    /**
     * 初始化顶部viewpage相关所有控件 img -- imgcontent
     *
     * @param info        当前细帖
     * @param contentList 图集内容集合
     * @param relatedList 相关图集
     */
	private void initViewPager(final NewsListBean info, final List<ImageSetContentBean> contentList,
        final List<NewsListBean> relatedList) {
        // One inflated page per photo, so the pager's page count equals the photo count. An empty
        // or null list gives an adapter with no pages and a hidden reply bar.
        List<View> views = new ArrayList<>();
        if (contentList != null && !contentList.isEmpty()) {
            //数据不为空时,显示底部回复栏
            reply_layout.setVisibility(View.VISIBLE);
            int size = contentList.size();
            for (int i = 0; i < size; i++) {
				View view = View.inflate(this, R.layout.images_viewpager_item, null);
                views.add(view);
            }
        } else {
            reply_layout.setVisibility(View.INVISIBLE);
        }
        // The adapter keeps its own references to the lists it is given, while onPageSelected and
        // initImageContent read the activity's contents field.
        imageAdapter = new ImageAdapter(views, info, contentList, relatedList);
        viewpager.setAdapter(imageAdapter);
        //加载第一张图
		initImageContent(0);
	}

    /**
     * 根据新闻内容位置设置新闻图片显示
     *
     * @param position
     */
    private void initImageContent(final int position) {
        // The bounds check makes a stale or out-of-range position a no-op. E.g. with 5 photos and
        // position 2, the counter reads "3" and the total "5".
        if (contents != null && !contents.isEmpty() && position < contents.size()) {
            ImageSetContentBean contentBean = contents.get(position);
            // 标题
            title.setText(name);
            // 内容讯息
            description.setText(contentBean.Summary);
            // 图片总量
            tvtotal.setText(contents.size() + "");
            // 当前显示图片位置
            tvcurrent.setText(String.valueOf(position + 1));
            // 自动滑动顶部
            scrollview.post(new Runnable() {
                @Override
                public void run() {
					scrollview.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are acted on.
        if (RESULT_OK != resultCode) {
			return;
		}
		// Request 5000 reloads the whole set; request 1000 opens the comment list for this news.
		// The two checks are independent, and super still receives every OK result.
		if (5000 == requestCode) {
			refreshData();
		}
        if (1000 == requestCode) { // 打开评论列表页
            Intent intent = new Intent(ImagesActivity.this, CommentListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds page content lazily through the loadData hook of ViewPagerAdapter, given the page
     * view and its position.
     */
    private class ImageAdapter extends ViewPagerAdapter {
        List<NewsListBean> relatedList;
        NewsListBean imageInfo;
        List<ImageSetContentBean> contents;

        public ImageAdapter(List<View> viewPagers, NewsListBean imageInfo,
							List<ImageSetContentBean> contents, List<NewsListBean> relatedList) {
            super(viewPagers);
            this.imageInfo = imageInfo;
            this.contents = contents;
            this.relatedList = relatedList;
        }

        @Override
        public void loadData(final View view, int position) {
            // Photo pages load their image; any position past the photo list instead gets a grid
            // of related sets.
            if (contents != null && !contents.isEmpty() && position < contents.size()) {
                final SubsamplingScaleImageView imageview = (SubsamplingScaleImageView) ImagesActivity.this.getView(view,
                        R.id.imageview);
                final TextView progresstv = (TextView) ImagesActivity.this.getView(view, R.id.progresstv);
                final String url = contents.get(position).Photo;
                // loadImage has no target view, so the callbacks drive the progress label and the
                // zoomable view by hand.
                ImagesActivity.this.imageLoader.loadImage(url, null, imageOptions, new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // 显示进度条
                        progresstv.setVisibility(View.VISIBLE);
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        // 隐藏进度条
                        progresstv.setVisibility(View.GONE);
                        // 显示加载图片
                        File file = ImagesActivity.this.imageLoader.getDiskCache().get(url);
                        if (file != null) {
							imageview.setImage(ImageSource.uri(file.getPath()));
						}
					}
                    // 加载失败，隐藏进度提示
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresstv.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // A zero total is skipped to avoid dividing by it. E.g. 512 of 2048 bytes
                        // gives 51200 / 2048 = 25, shown as "Loading...25%"; reaching 100 hides
                        // the label.
                        if (total != 0) {
                            int p = (int) (((double) current) * 100 / total);
                            progresstv.setText("Loading..." + p + "%");
                            if (p == 100) {
                                progresstv.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Tapping a photo toggles the overlays.
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, ImagesActivity.class);
                        showHideDesc();
                    }
                });
			} else {
                TextView title = (TextView) ImagesActivity.this.getView(view, R.id.title);
                GridView gridview = (GridView) ImagesActivity.this.getView(view, R.id.gridview);
                ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
                // The related grid takes half of the height stored in MyApplication.height.
                layoutParams.height = MyApplication.height / 2;
                gridview.setLayoutParams(layoutParams);
                gridview.setAdapter(new RelativeImageAdapter(ImagesActivity.this, relatedList));
            }
        }
    }

    /**
     * 隐藏或显示页面顶部
     */
    private void showHideDesc() {
        // 点击隐藏或显示所有控件
        isShowScreen = !isShowScreen;
        // isShowScreen starts false, so the first call hides the top bar, summary and reply bar
        // and the next one shows them again.
        top.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        contentlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
        reply_layout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
    }

    // 相关图集列表

    class RelativeImageAdapter extends MyBaseAdapter {
        /**
         * May be null; getCount then reports no items.
         */
        List<NewsListBean> relatedList;

        public RelativeImageAdapter(Context context, List<NewsListBean> relatedList) {
            super(context);
            this.relatedList = relatedList;
        }

        @Override
        public int getCount() {
            return relatedList == null ? 0 : relatedList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one, and otherwise inflates a new one.
            convertView = convertView != null ? convertView : inflater.inflate(
                    R.layout.imagerset_relative_item, null);
            final ImageView image = (ImageView) getView(convertView, R.id.image);
            final TextView tvcontent = (TextView) getView(convertView, R.id.tvcontent);
            final NewsListBean bean = relatedList.get(position);
            tvcontent.setText(bean.Title);
            // Uses the image loader and display options that this adapter inherits from
            // MyBaseAdapter.
            imageLoader.displayImage(bean.Photo, image, options);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, ImagesActivity.class);
                    // Each tap opens a new ImagesActivity for that related set's GlobalID, stacked
                    // on top of this one.
                    startActivity(new Intent(context, ImagesActivity.class)
							.putExtra("id", bean.GlobalID));
                }
            });
            return convertView;
        }
    }

    @Override
    public void finish() {
        super.finish();
		// The finish is reported to tracing only after the base finish has run.
		ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public int getContentView() {
        return R.layout.images;
    }

	@Override
	public void onPause() {

		// Pause is traced before the base call; stop is traced after it.
		ActivityInfo.pauseActivity(getClass().getName());

		super.onPause();

	}

	@Override
	public void onResume() {
		// Resume tracing is keyed by literal class names and is closed only after super.onResume
		// returns.
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.activity.comment.ImagesActivity",
			"com.torvenia.ourjiangsu.base.BaseCompatActivity");
		super.onResume();

		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.activity.comment.ImagesActivity");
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

		ActivityInfo.stopActivity();

	}

    /**
     * 点赞方法
     */
    private void newsPrised() {
        // Does nothing unless MyApplication.isLogin reports a login. On success it plays the
        // animation, toasts either a local text or the server message as
        // JsonUtils.checkStringIsNull decides, and replaces the badge with the server's count.
        if (MyApplication.isLogin(ImagesActivity.this)) {
            NewsBiz.getInstance().newsPrised(ImagesActivity.this, id, like,
                new NewsBiz.OnNewsPrisedListener() {
                    @Override
                    public void onNewsPrised(int state, String msg, int status, int count) {
                        if (state == 0) {
                            //加一(加动画)
                            mGoodView.setImage(R.mipmap.addone);
							mGoodView.show(getView(R.id.image_like));
                            // 点赞操作返回
                            ToastUtils.showToast(ImagesActivity.this,
                                    !JsonUtils.checkStringIsNull(msg) ? getString(like == 1
                                            ? R.string.cancel_prised_ok : R.string.prised_ok) : msg);

                            tv_like_count.setText(
                                    String.valueOf(count));
                            // The badge hides when the new count is 0.
                            tv_like_count.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

                            // Flipped only on success, so a failed request leaves the next tap
                            // sending the same value.
                            if (1 == like) {
                                like = 0;
                            } else {
                                like = 1;
                            }
                        } else {
                            ToastUtils.showToast(ImagesActivity.this,
                                    !JsonUtils.checkStringIsNull(msg) ? getString(
                                            R.string.prised_no)
                                            : msg);
                        }
                    }
                });

        }
    }
}
