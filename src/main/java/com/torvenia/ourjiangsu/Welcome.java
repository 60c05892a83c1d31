/*
 * Runs the launch screen: on Android 6.0 and later it first obtains write and location
 * permissions, then starts the tracking agent and the local service and asks the server for
 * version data. The version callback stores the theme, shows the start image, and records
 * NavUpdateTime and IsNavUpdated, which obtainNav then reads to decide whether to sync the
 * navigation channels into the local channel store. Every successful path through obtainNav arms
 * the countdown handler, which leads to redirect; the skip view can cut the countdown short. A
 * failed version or navigation fetch shows an error dialog offering exit or retry.
 */
package com.torvenia.ourjiangsu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.ThemeStyleBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.service.LocalService;
import com.torvenia.ourjiangsu.service.LoginService;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.ColorFilterImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：欢迎启动界面。
 */
@Instrumented
public class Welcome extends BaseAcitivty {
	private ColorFilterImageView icon, phototopleft_image;// 图片,广告页
	private TextView passtime_tv;
	private LinearLayout redirecting_tv;// 计时
	/**
	 * Countdown start in seconds; each message 500 shows the current value and then decrements it.
	 */
	public int adTime1 = 2;// 倒计时时间
	private ColorFilterImageView ad_view;
	private AppVersionBean versionBean;
	/**
	 * Copied from the version response; 1 means local channels are cleared before new navigation
	 * data is saved.
	 */
	private int IsNavUpdated;
	/**
	 * Server navigation timestamp, compared against the value saved under "nav_update_time".
	 */
	private long NavUpdateTime;
	private View emptyview;

	@Override
	public int getContentView() {
		// A window feature can only be requested before content is added, so this has to run
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		return R.layout.welcome;
	}

	@Override
	protected void initViews() {
		StatService.start(this);
		passtime_tv = (TextView) getView(R.id.passtime_tv);
		redirecting_tv = (LinearLayout) getView(R.id.redirecting_tv);
		ad_view = (ColorFilterImageView) getView(R.id.ad_view);
		icon = (ColorFilterImageView) getView(R.id.icon);
		phototopleft_image = (ColorFilterImageView) getView(R.id.phototopleft_image);
		emptyview = getView(R.id.emptyview);
	}
	/**
	 * 获取主题色
	 */
	private void getThemeStay() {
		// Updates the shared theme only when the response has a non-empty bottom value, so a
		// partial or failed response leaves the current theme as it is.
		HomBiz.getInstance().getThemeStyle(this,
				new OnHttpRequestListener<ThemeStyleBean>() {

					@Override
					public void onResult(int code, String msg, ThemeStyleBean t) {
						if(t!=null&&!TextUtils.isEmpty(t.bottom)){
							MyApplication.themestylebean=t;
						}
					}
				});
	}
	/**
	 * 倒计时消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 500 drives the countdown: with adTime1 = 2 it shows "2s" and then "1s", one
			// second apart, and on the third tick starts the login service and redirects, about
			// three seconds after it was first armed.
			switch (msg.what) {
			case 500:
				// Stops the chain once the activity is closing, so no redirect follows a finish.
				if (isFinishing()) {
					break;
				}
				if (adTime1 > 0) {
					passtime_tv.setText((adTime1) + "s");
					handler.sendEmptyMessageDelayed(500, 1000);
					adTime1--;
				} else {
					startService(new Intent(Welcome.this, LoginService.class));
					redirect();
				}
				break;
			case 201:// 关闭
				MyApplication.exit(Welcome.this);
				break;
			// Codes 202 and 3 both rerun the navigation sync.
			case 202:
				obtainNav();
				break;
			case 3:
				obtainNav();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void initListener() {
		MyApplication.getScreenSize(Welcome.this);
		// The skip view starts the login service just as the countdown's end does, and removes
		// pending ticks so redirect is not called a second time.
		redirecting_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, Welcome.class);
				startService(new Intent(Welcome.this, LoginService.class));
				handler.removeMessages(500);
				redirect();
			}
		});
	}

	@Override
	protected void initData() {
		// Below API 23 permissions are granted at install, so loading starts at once.
		if(Build.VERSION.SDK_INT>=23){
			if(checkWritePermession()){
				if(checkLocationPermession()){
					loadData();
				}else{
					checkLocationPermession();
				}
			}else{
				checkWritePermession();
			}
		}else{
			loadData();
		}
	}
	private void loadData(){
		Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN")
		.withLocationServiceEnabled(true)
		.start(Welcome.this);
		startService(new Intent(getApplicationContext(), LocalService.class));
		checkComplate();
	}
	private boolean checkWritePermession(){
		// The request codes 101 and 102 passed here are the ones onRequestPermissionsResult
		// switches on.
		return MyApplication.checkPermession(this, Const.PERMESSION_WRITE, 101);
	}
	private boolean checkLocationPermession(){
		return MyApplication.checkPermession(this, Const.PERMESSION_LOCATION, 102);
	}
	/**
	 * Returns true if any denied permission still allows a rationale, meaning the system will show
	 * the prompt again; if every denied one returns false, a new request would be refused at once.
	 */
	private boolean canAskAgain(String[] permissions, int[] grantResults){
		for(int i=0;i<permissions.length;i++){
			if(grantResults[i]!=PackageManager.PERMISSION_GRANTED&&shouldShowRequestPermissionRationale(permissions[i])){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array is skipped because grantResults is indexed directly below.
		if(grantResults!=null&&grantResults.length>0){
			switch (requestCode) {
			case 101:
				// The write request expects three results. A denial asks again, unless the user chose
				// not to be asked, which would deny each new request at once.
				if(grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED&&grantResults[2]==PackageManager.PERMISSION_GRANTED){
					// The write permissions are in place, so the location check follows; loading
					// only starts here if location is already granted.
					if(checkLocationPermession()){
						loadData();
					}
				}else if(canAskAgain(permissions, grantResults)){
					checkWritePermession();
				}
				break;
			case 102:
				// Location answers always continue to loading, even when denied; only the location
				// service depends on both grants.
				if(grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
					//定位权限请求成功
					startService(new Intent(getApplicationContext(), LocalService.class));
				}
				Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN")
				.withLocationServiceEnabled(true)
				.start(Welcome.this);
				checkComplate();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 初始化图片加载并请求版本信息
	 */
	private void checkComplate() {
		// The image loader is set up before the version request, because showStartImage uses
		// imageLoader inside the callback.
		MyApplication.initImageLoader(this);
		HomBiz.getInstance().obtainCityList(this, null);
		HomBiz.getInstance().appServion(this,
				new OnHttpRequestListener<AppVersionBean>() {

					@Override
					public void onResult(int code, String msg, AppVersionBean t) {
						versionBean = t;
						// No version data means the app cannot go on: error(0) offers exit or
						// retry.
						if (t == null) {
							error(0);
							return;
						}
						Const.ThemeStyle = t.ThemeBaseUrl + t.ThemeName + "/";
						if(!TextUtils.isEmpty(t.ThemeBaseUrl)&&!TextUtils.isEmpty(t.ThemeName)){
							getThemeStay();
						}
						// These fields must be set before obtainNav below, since it reads both.
						NavUpdateTime = t.NavUpdateTime;
						IsNavUpdated = t.IsNavUpdated;
						showStartImage();
						obtainNav();
						ad_view.setImgColorFilter();
						icon.setImgColorFilter();
						passtime_tv.setTextColor(ColorFilterImageView.isFilter?getResources().getColor(R.color.white):getResources().getColor(R.color.second));
					}
				});
	}

	/**
	 * 图片加载
	 */
	private void showStartImage() {
		// Only the first entry of Img is shown; with no images the empty view stays and nothing is
		// loaded.
		if (versionBean.Img != null && !versionBean.Img.isEmpty()) {
			emptyview.animate().setDuration(2000);
			emptyview.animate().alpha(0);
			imageLoader.displayImage(versionBean.Img.get(0).Photo, ad_view,
					options, new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								// For panning images the view is scaled to screen height and kept
								// at least screen width. Example: screen 1080x1920, bitmap
								// 2000x1600 gives w = 2000*1920/1600 = 2400, differW =
								// (2400-1080)/4 = 330, so the view starts at x = -330 and slides
								// 330 px right.
								if(versionBean.CanHorizontalMove==1){
									int bitmapH = loadedImage.getHeight();
									int bitmapW = loadedImage.getWidth();
									ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
									layoutParams.height = MyApplication.height;
									int w = bitmapW * MyApplication.height / bitmapH;
									layoutParams.width = w<MyApplication.width?MyApplication.width:w;
									view.setLayoutParams(layoutParams);
									if(layoutParams.width>MyApplication.width){
										int differW = (layoutParams.width-MyApplication.width)/4;
										view.setX(-differW);
										transImage(differW);
									}
								}else{
									// Without panning the image is stretched to fill the view.
									ad_view.setScaleType(ImageView.ScaleType.FIT_XY);
								}
							}
						}
					});
			imageLoader.displayImage(versionBean.Img.get(0).PhotoTopLeft,phototopleft_image, options,
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
		}
	}

	/**
	 * 启动界面图片放大动画
	 */
	@SuppressWarnings("unused")
	private void scaleImage() {
		ad_view.animate().setDuration(2000);// 2秒动画
		ad_view.animate().scaleX((float) 1.1);
		ad_view.animate().scaleY((float) 1.1);
	}

	private void transImage(int differW){
		// Moves the view horizontally by differW over three seconds; fill-after keeps it at the
		// end position instead of jumping back.
		Animation anima = new TranslateAnimation(0, differW, 0, 0);
		anima.setDuration(3000);
		ad_view.setAnimation(anima);
		anima.setFillEnabled(true);
		anima.setFillAfter(true);
		anima.startNow();
	}
	private void obtainNav() {
		// Navigation is refreshed only when the server time is newer than the saved one; the saved
		// default 0 makes any positive time count as newer on first launch.
		boolean isupdata = NavUpdateTime > Utils.obtainIntData(
				getApplicationContext(), "nav_update_time", 0);
		boolean isDelete = IsNavUpdated == 1;
		if (isupdata && isDelete) {
			ChannelManage.getManage(MyApplication.helper).deleteAll();
		}
		if (isupdata)
			HomBiz.getInstance().obtainNavs(this,
					new HomBiz.OnNavsListener<ChannelItem>() {

						@Override
						public void onResult(int code, String msg,
								ArrayList<ChannelItem> channelItems, List<String> types) {
							ChannelManage.getManage(MyApplication.helper).updateNameById(channelItems);
							ArrayList<ChannelItem> usserChannelId = (ArrayList<ChannelItem>) ChannelManage
									.getManage(MyApplication.helper)
									.getUserChannel();
							ArrayList<ChannelItem> otherChannelId = (ArrayList<ChannelItem>) ChannelManage
									.getManage(MyApplication.helper)
									.getOtherChannel();

							// An empty server list is tolerated if the user already has local
							// channels; otherwise error(1) is shown.
							if (channelItems == null || channelItems.isEmpty()) {
								if (usserChannelId != null
										&& !usserChannelId.isEmpty()) {
									handler.sendEmptyMessageDelayed(500, 1000);
									redirecting_tv.setVisibility(View.VISIBLE);
								} else {
									error(1);
								}
								return;
							}
							// With existing user channels, checkItemExist removes matched items
							// from channelItems, so only new channels are saved as other channels;
							// without local channels the whole list becomes the user channels.
							if (usserChannelId != null
									&& !usserChannelId.isEmpty()) {
								checkItemExist(usserChannelId, channelItems,
										types, "1");
								if (otherChannelId != null
										&& !otherChannelId.isEmpty()) {
									checkItemExist(otherChannelId, channelItems,
											types, "0");
								} else {
									new ArrayList<ChannelItem>().addAll(channelItems);
								}
								/**
								 * 存新导航
								 */
								ChannelManage.getManage(MyApplication.helper)
										.saveOtherChannel(channelItems);
							} else {
								/**
								 * 存新导航
								 */
								ChannelManage.getManage(MyApplication.helper)
										.saveUserChannel(channelItems);
							}
							// The timestamp is saved only after a non-empty list was stored, so an
							// empty or failed fetch is retried on the next launch.
							Utils.saveIntData(getApplicationContext(),
									"nav_update_time", (int) NavUpdateTime);
							handler.sendEmptyMessageDelayed(500, 1000);
							redirecting_tv.setVisibility(View.VISIBLE);
						}

					});
		else {
			handler.sendEmptyMessageDelayed(500, 1000);
			redirecting_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Walks local channels against the server list. Example: local [a, b], server types [b, c]: a
	 * is deleted, b is removed from both channels and types, leaving [c]. Removing by indexOf and
	 * then by value takes the same position from both lists, so they stay aligned.
	 */
	private void checkItemExist(ArrayList<ChannelItem> userChannel,
			ArrayList<ChannelItem> channels, List<String> types, String channelType) {
		for (int i = 0; i < userChannel.size(); i++) {
			ChannelItem item = userChannel.get(i);
			if (!types.contains(item.getValue())) {
				/**
				 * 本地首页不删
				 */
				if(TextUtils.isEmpty(Utils.obtainData(this, "chanelname", "")) || i!=0){
					ChannelManage.getManage(MyApplication.helper)
							.deleteChannel(String.valueOf(item.id), channelType);
				}
			} else {
				channels.remove(types.indexOf(item.getValue()));
				types.remove(item.getValue());
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void redirect() {
		Intent in = new Intent();
		// The guide screen is shown until "is_show_guide" is saved as 1.
		if (1 == Utils.obtainIntData(this, "is_show_guide", 0)) {
			in.setClass(this, MainActivity.class);
		} else {
			in.setClass(this, GuideActivity.class);
		}
		// Push data and param from the launching intent are passed on, along with the version
		// data, which may be null if the skip view was pressed first.
		in.putExtra("pushdata", getIntent().getStringExtra("pushdata"))
				.putExtra("version", versionBean)
				.putExtra("param", getIntent().getStringExtra("param"));
		startActivity(in);
		// The transition override comes after finish so it applies to this exit and the next
		// screen's entry.
		finish();
		overridePendingTransition(R.anim.in, R.anim.out);
	}

	/**
	 * flag 0 comes from a failed version request and the positive button exits; flag 1 comes from
	 * an empty navigation list and the positive button requests navigation again. Retry restarts
	 * at initData, permission checks included.
	 */
	private void error(final int flag) {
		if (isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.appversion_error)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (flag == 0) {
							MyApplication.exit(Welcome.this);
						} else {
							obtainNav();
						}
					}
				}).setNegativeButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						initData();
					}

				}).show();
	}
	@Override
	protected void onResume() {
		// Trace calls bracket the super call so the time spent in onResume is recorded.
		ActivityInfo.resumeActivity("com.torvenia.ourjiangsu.Welcome", "com.android.devlib.base.BaseAcitivty");
		super.onResume();
		MobclickAgent.onResume(this);
		ActivityInfo.endResumeTrace("com.torvenia.ourjiangsu.Welcome");
	}
	
	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	@Override
	public void onBackPressed() {
		// Back exits the app rather than just closing this screen.
		MyApplication.exitAndClearCache(this, false);
	}
	@Override
	public void finish() {
		// The finish trace is recorded after the activity is marked finishing.
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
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
}
