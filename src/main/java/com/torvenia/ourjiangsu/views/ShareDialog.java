/*
 * Shows a bottom-anchored dialog that shares a title, text, link and image through ShareSDK
 * platforms, and also offers copy-link, open-in-browser, font-size and favourite actions. The
 * constructors normalize the share fields and store a mode (flag, topic or image-only). onCreate
 * then builds the views, hides rows by mode and attaches listeners, so IsFavourited and
 * onItemClickListener must be set before the dialog is first shown. A platform tap checks
 * connectivity, then routes to a webpage share or an image-only share. ShareSDK callbacks become
 * Handler messages, which show a toast, may retry a share by platform name, and report the result
 * code to onShareListener.
 */
package com.torvenia.ourjiangsu.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.util.Const;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.util.HashMap;

@Instrumented
public class ShareDialog extends Dialog implements View.OnClickListener{
	private String title;
	private String content; // 分享内容
	private String shareUrl; // 分享网页地址
	private String shareImgUrl; // 分享图片地址
	/**
	 * When it passes JsonUtils.checkStringIsNull, it replaces shareUrl as the shared link in
	 * share(String), since it is read at share time. The copy and browser actions still use
	 * shareUrl.
	 */
	public String webUrl;

	private Context mContext;

	public static final String DEFAULT_SHARE_IMAGEURL = "http://static.media.example/img/2017/8/23/sharelogo.jpg";
	public static final String DEFAULT_SHARE_URL = "http://www.portal.example";

	public static final String SHARE_SINA = "SinaWeibo";
	public static final String SHARE_QQ = "QQ";

	public static final String SHARE_WECHAT = "Wechat";
	public static final String SHARE_WECHATMOMENTS = "WechatMoments";
	private View image_qq;
	private View image_wechat;
	private View image_wechatmoments;
	private View image_sinaweobo;
	private View divider;
	/**
	 * Set only by the constructor that takes it first. When true, every platform tap goes to
	 * shareImg and the other-actions row is removed.
	 */
	private boolean isOnlyShareImg;
	/**
	 * 收藏 取消收藏
	 */
	public View.OnClickListener onItemClickListener;
	private TextView image_collect;
	/**
	 * Read once in initViews: 1 selects the collected icon and any other value the plain one, so
	 * changing it after onCreate does not redraw the button.
	 */
	public int IsFavourited;
	/**字体设置*/
	private TextView image_fontsize;
	/**
	 * Compared with R.string.topic in initViews; a match hides the other-actions row the same way
	 * image-only mode does.
	 */
	public String topic = "";
	/**复制链接 浏览器打开*/
	private TextView image_copy;
	private TextView image_brower;
	/**
	 * When true, initViews makes the copy, font-size and browser buttons invisible (4 is
	 * View.INVISIBLE), so they keep their layout space.
	 */
	public boolean flag;

	public ShareDialog(Context context, String title, String content, String shareImgUrl,
                       String shareUrl) {
		super(context, R.style.MyDialogStyleBottom);
		initShareContent(context, title, content, shareImgUrl, shareUrl);
	}
	public ShareDialog(Context context, String title, String content,
                       String shareImgUrl, String shareUrl, boolean flag) {
		super(context, R.style.MyDialogStyleBottom);
		initShareContent(context, title, content, shareImgUrl, shareUrl);
		this.flag = flag;
	}
	/**
	 * 专题
	 * */
	public ShareDialog(Context context, String title, String content,
                       String shareImgUrl, String shareUrl, String topic) {
		super(context, R.style.MyDialogStyleBottom);
		initShareContent(context, title, content, shareImgUrl, shareUrl);
		this.topic = topic;
	}
	public ShareDialog(Context context, boolean isOnlyShareImg, String title, String content,
                       String shareImgUrl, String shareUrl) {
		super(context, R.style.MyDialogStyleBottom);
		initShareContent(context, title, content, shareImgUrl, shareUrl);
		this.isOnlyShareImg = isOnlyShareImg;
	}

	/**
	 * Each field keeps its argument when JsonUtils.checkStringIsNull accepts it; otherwise title
	 * and content fall back to the app name, the image to DEFAULT_SHARE_IMAGEURL and the link to
	 * DEFAULT_SHARE_URL.
	 */
	private void initShareContent(Context context,String title, String content, String shareImgUrl,
                                  String shareUrl) {
		mContext = context;
		this.title = JsonUtils.checkStringIsNull(title) ? title : context
				.getString(R.string.app_name);
		this.content = JsonUtils.checkStringIsNull(content) ? content
				: context.getString(R.string.app_name);
		this.shareImgUrl = JsonUtils.checkStringIsNull(shareImgUrl) ? shareImgUrl
				: DEFAULT_SHARE_IMAGEURL;
		this.shareUrl = JsonUtils.checkStringIsNull(shareUrl) ? shareUrl : DEFAULT_SHARE_URL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The content view must be set before initViews, because every findViewById call there
		// searches this layout.
		setContentView(R.layout.share_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		initViews();
		initListener();
	}

	private void initViews() {
		image_copy = (TextView) findViewById(R.id.image_copy);
		image_fontsize = (TextView) findViewById(R.id.image_fontsize);
		image_brower = (TextView) findViewById(R.id.image_brower);
		if(flag){
			image_copy.setVisibility(4);
			image_fontsize.setVisibility(4);
			image_brower.setVisibility(4);
		}
		image_qq = findViewById(R.id.image_qq);
		image_wechat = findViewById(R.id.image_wechat);
		image_wechatmoments = findViewById(R.id.image_wechatmoments);
		image_sinaweobo = findViewById(R.id.image_sinaweobo);
		View otherlayout = findViewById(R.id.otherlayout);
		divider = findViewById(R.id.divider);
		// Image-only mode removes the other-actions row with GONE but only hides the divider, so
		// the divider's space stays.
		otherlayout.setVisibility(isOnlyShareImg ? View.GONE:View.VISIBLE);
		divider.setVisibility(isOnlyShareImg ? View.INVISIBLE:View.VISIBLE);
		image_collect = (TextView) findViewById(R.id.image_collect);
		Utils.setDrawable(getContext(), 1, image_collect, IsFavourited == 1 ? R.mipmap.btn_collected : R.mipmap.btn_collect);
		// A matching topic hides the same row, yet platform taps still take the normal webpage
		// path because isOnlyShareImg is unchanged.
		if(!TextUtils.isEmpty(topic) && topic.equals(mContext.getString(R.string.topic))){
			otherlayout.setVisibility(View.GONE);
			divider.setVisibility(View.INVISIBLE);
		}
	}
	private void initListener() {
		image_qq.setOnClickListener(this);
		image_wechat.setOnClickListener(this);
		image_wechatmoments.setOnClickListener(this);
		image_sinaweobo.setOnClickListener(this);
		// The emptyview and image_cancle handlers both only dismiss the dialog.
		findViewById(R.id.emptyview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
				dismiss();
			}
		});
		findViewById(R.id.image_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
				dismiss();
			}
		});
		/**字体设置*/
		findViewById(R.id.image_fontsize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
				// The font-size dialog takes onTextSizeChangeListener as it is at tap time, and
				// this dialog closes right after showing it.
				TextSizeSetDialog sizeSetDialog = new TextSizeSetDialog(mContext);
				sizeSetDialog.onTextSizeChangeListener = onTextSizeChangeListener;
				sizeSetDialog.show();
				dismiss();
			}
		});
		// onItemClickListener is read here, during onCreate, so assigning it later leaves the
		// favourite button without that listener.
		image_collect.setOnClickListener(onItemClickListener);
		findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies shareUrl, not webUrl, even when webUrl is set.
				cmb.setText(shareUrl);
				ToastUtils.showToast(mContext, R.string.copy_to_clipboard);
				dismiss();
			}
		});
		findViewById(R.id.image_brower).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
				Utils.openUrl(mContext,shareUrl);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
		int id = v.getId();
		if(NetTools.getInstance().getNetworkState(mContext) == NetTools.NONE){
			ToastUtils.showToast(mContext, R.string.no_net);
		}else{
			switch (id) {
				case R.id.image_wechatmoments:
					share(SHARE_WECHATMOMENTS, isOnlyShareImg);
					break;
				case R.id.image_wechat:
					share(SHARE_WECHAT, isOnlyShareImg);
					break;
				case R.id.image_sinaweobo:
					checkPlatIsValid(SHARE_SINA);
					break;
				case R.id.image_qq:
					checkPlatIsValid(SHARE_QQ);
					break;
			}
		}
	}

	private void checkPlatIsValid(String sharePlat){
			share(sharePlat, isOnlyShareImg);
	}
	/**
	 * Routes to shareImg in image-only mode, else to the webpage share(String); both end by
	 * dismissing the dialog unless they return early.
	 */
	private void share(String sharePlat, boolean isOnlyShareImg){
		if(isOnlyShareImg){
			shareImg(sharePlat);
		}else{
			share(sharePlat);
		}
	}

	/**
	 * Callbacks only post handler messages: -1 error, 0 complete, 1 cancel, 2 share again by
	 * platform name.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int action, Throwable arg2) {
			// An error with action 8 is not shown as a failure; it posts message 2 with the
			// platform name so the handler starts the share again.
			if (8 != action) {
				handler.sendEmptyMessage(-1);
			}else{
				handler.obtainMessage(2, arg0.getName()).sendToTarget();
			}
			arg2.printStackTrace();
		}

		@Override
		public void onComplete(Platform plat, int action,
                               HashMap<String, Object> res) {
			// A completion with a null platform posts nothing, so neither a toast nor
			// onShareListener follows.
			if(plat != null){
				if(action == 8){
					handler.obtainMessage(2,plat.getName()).sendToTarget();
				}else{
					handler.sendEmptyMessage(0);
				}
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Set once the SinaWeibo image load finishes or fails, so the retried share(String) does not
	 * load again. Only message 0 clears it, so after a failed or cancelled share, a later
	 * SinaWeibo share with no cached file goes out without an image.
	 */
	private boolean isDownloadSharePic;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					ToastUtils.showToast(mContext, R.string.share_faild);
					break;
				case 0:
					ToastUtils.showToast(mContext, R.string.share_success);
					isDownloadSharePic = false;
					break;
				case 1:
					ToastUtils.showToast(mContext, R.string.share_cancel);
					break;
				// Code 2 re-enters share with the current mode and is the only code withheld from
				// onShareListener; the retried share posts its own result.
				case 2:
					String name = msg.obj.toString();
					share(name, isOnlyShareImg);
					break;
				default:
					break;
			}

			if (onShareListener != null && 2 != msg.what) {
				onShareListener.onShare(msg.what);
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Returns early without dismissing when a Wechat, WechatMoments or QQ client is not valid,
	 * leaving the dialog open after the toast. The final dismiss runs even when getPlatform
	 * returns null.
	 */
	private void share(String platName){
		Platform.ShareParams sp = null;
		Platform plat = ShareSDK.getPlatform(platName);
		if (plat != null) {
			// check client
			if (Wechat.NAME.equals(plat.getName())
				|| WechatMoments.NAME.equals(plat.getName())) {
				boolean isClientValid = plat.isClientValid();
				if (!isClientValid) {
					ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
					return;
				}
			}
			if (QQ.NAME.equals(plat.getName())) {
				boolean isClientValid = plat.isClientValid();
				if (!isClientValid) {
					ToastUtils.showToast(mContext, R.string.ssdk_qq_client_inavailable);
					return;
				}
			}

			// Passes true only for SinaWeibo.
			plat.SSOSetting(SinaWeibo.NAME.equals(plat.getName()));

			// build share params
			sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			if (SinaWeibo.NAME.equals(plat.getName())) { // 新浪微博类型
				sp.setText(title);
				if(JsonUtils.checkStringIsNull(shareImgUrl)){//内存中有数据
					// The cache name is the URL's last segment with .png or .PNG turned into .jpg:
					// for example, ".../img/logo.png" becomes Const.APP_TEMP + "/logo.jpg".
					String fileUrl =  Const.APP_TEMP
							+ shareImgUrl.substring(shareImgUrl
							.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg");
					File file = new File(fileUrl);
					// With no cached copy and no earlier load, the image is fetched first and this
					// call returns. Either callback calls share again with isDownloadSharePic
					// true, which then uses the cached file or shares without an image.
					if((file == null || !file.exists()) && !isDownloadSharePic){
						// The progress dialog is dismissed in the callbacks only while mContext,
						// cast to Activity, is not finishing.
						final ProgressDialog dialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading));
						dialog.show();
						ImageLoader.getInstance().loadImage(shareImgUrl, new ImageLoadingListenerAdapter(){
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if(loadedImage != null){
									// The name is derived from imageUri exactly as fileUrl is
									// above, so the retry finds this file when imageUri equals
									// shareImgUrl.
									Utils.createFile(mContext, loadedImage, Const.APP_TEMP, imageUri
											.substring(imageUri.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg"));//下载成功，放入缓存
								}
								if (mContext != null && !((Activity)mContext).isFinishing()) {
									dialog.dismiss();
								}
								isDownloadSharePic = true;
								// If the load returned no bitmap, nothing was cached, so this
								// second pass shares without the image.
								share(platName);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (mContext != null && !((Activity)mContext).isFinishing()) {
									dialog.dismiss();
								}
								isDownloadSharePic = true;
								share(platName);
							}
						});
						return;
					}else if(file.exists()){
						sp.setImagePath(file.getPath());//本地图片 可非url
					}
				}else{
					// When shareImgUrl fails the check, the app icon is written to a fixed temp
					// file and shared instead.
					String iamgePath = Utils.createFile(mContext, R.mipmap.app_icon, Const.APP_TEMP, "ourjs_share_pic.jpg");
					sp.setImagePath(iamgePath);
				}
				// SinaWeibo gets the title as text plus a local image path, and webUrl, when
				// usable, takes priority over shareUrl.
				sp.setUrl(JsonUtils.checkStringIsNull(webUrl) ? webUrl  : shareUrl);
			} else {
				// The other platforms get content as site, comment and text, one link in three URL
				// fields, and the remote image URL.
				shareImgUrl = JsonUtils.checkStringIsNull(shareImgUrl) ? shareImgUrl
					: DEFAULT_SHARE_IMAGEURL;
				sp.setSite(content);
				sp.setComment(content);
				sp.setText(content);

				String url = JsonUtils.checkStringIsNull(webUrl) ? webUrl : shareUrl;
				sp.setUrl(url);
				sp.setTitleUrl(url);
				sp.setSiteUrl(url);
				sp.setImageUrl(shareImgUrl);
			}
			// Set after both branches, so every platform gets the same title.
			sp.setTitle(title);
			// set listener for getting shareResultCode
			plat.setPlatformActionListener(platformActionListener);
			// share it
			plat.share(sp);
		}
		dismiss();
	}
	/**
	 * Runs the same client checks as share(String), but sends SHARE_IMAGE with shareImgUrl passed
	 * to setImagePath and a fixed DEFAULT_SHARE_URL. Only SinaWeibo receives text, the title.
	 */
	private void shareImg(String plat) {
		Platform.ShareParams sp = null;
		Platform weibo = ShareSDK.getPlatform(plat);
		if (weibo != null) {
			// check client
			if (Wechat.NAME.equals(weibo.getName())
				|| WechatMoments.NAME.equals(weibo.getName())) {
				boolean isClientValid = weibo.isClientValid();
				if (!isClientValid) {
					ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
					return;
				}
			}
			if (QQ.NAME.equals(weibo.getName())) {
				boolean isClientValid = weibo.isClientValid();
				if (!isClientValid) {
					ToastUtils.showToast(mContext, R.string.ssdk_qq_client_inavailable);
					return;
				}
			}

			weibo.SSOSetting(SinaWeibo.NAME.equals(weibo.getName()));

			// build share params
			sp = new Platform.ShareParams();
			sp.setText(SinaWeibo.NAME.equals(weibo.getName())? title: null);//新浪微博类型 带上内容

			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(shareImgUrl);// 设置图片地址
			sp.setUrl(DEFAULT_SHARE_URL);
			// set listener for getting shareResultCode
			weibo.setPlatformActionListener(platformActionListener);

			// share it
			weibo.share(sp);
		}
		dismiss();
	}

    /**
     * 当点击分享菜单后的回调
     * 0成功 1取消 -1:失败
	 */
	public interface OnShareListener{
		/**
		 * Receives the handler's message code, -1, 0 or 1; code 2 is never passed on.
		 */
		void  onShare(int which);
	}
	/**
	 * Read when each message is handled, so it may be assigned at any time before results arrive.
	 */
	public OnShareListener onShareListener;
	/**
	 * Handed to TextSizeSetDialog when the font-size button is tapped.
	 */
	public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;
}
