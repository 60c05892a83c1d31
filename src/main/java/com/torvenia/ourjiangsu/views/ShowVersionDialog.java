/*
 * Shows an AppVersionBean: its version in the title, its Info text as the list's only row, and
 * close and download controls whose choice goes to updateListener as -1 (close) or 0 (start the
 * download). A forced update hides the close icon, and back presses or outside touches never
 * cancel the dialog. A private handler offers a second path: message 0 carrying an AppVersionBean
 * opens an AlertDialog that downloads and installs the file itself. Message 1 forwards a cancel to
 * mHandler as 201 or 202, depending on isForce.
 */
package com.torvenia.ourjiangsu.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.model.AppVersionBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.DownloadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 软件版本更新弹框
 */
@Instrumented
public class ShowVersionDialog extends UpPopBottomDialog1 implements View.OnClickListener {
	private TextView title;

	private ArrayAdapter<String> adapter;
	private ImageView image_close;
	private TextView load;
	private String updateUrl;
	public OnHttpRequestListener updateListener;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	public NewsListBean data;
	private ListView listview;
	/**
	 * Set from the bean in message 0. cancelUpdate maps 1 to message 201 and any other value to
	 * 202.
	 */
	private int isForce;
	public Context context;
	private ImageView image_index_icon;
	private AppVersionBean bean;
	private Handler mHandler;
	public static final int UPDATE_CHECK_COMPLATE=202;

	public ShowVersionDialog(Context context, AppVersionBean bean) {
		super(context);
		this.context = context;
		this.bean=bean;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_dialog);
		// Together with setCancelable(false), this keeps the dialog open until one of the onClick
		// paths dismisses it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		title=(TextView) findViewById(R.id.title);
		load=(TextView) findViewById(R.id.load);
		image_close=(ImageView) findViewById(R.id.image_close);
		image_index_icon=(ImageView) findViewById(R.id.image_index_icon);
		listview=(ListView) findViewById(R.id.listview);
		if(ColorFilterImageView.isFilter){
			title.setTextColor(context.getResources().getColor(R.color.black));
			load.setTextColor(context.getResources().getColor(R.color.login_hint));
			load.setBackgroundResource(R.drawable.circle_gray_shape);
		}
		listview.setDivider(null);
	}

	private void initListener() {
		image_close.setOnClickListener(this);
		image_index_icon.setOnClickListener(this);
		load.setOnClickListener(this);
	}
	private void initData() {
		if (bean!=null){
			title.setText(bean.Version+"版更新内容");
			// The adapter gets a one-element array, so the list shows Info as a single row.
			adapter= new ArrayAdapter<String>(getContext(), R.layout.item_version, R.id.repair_content, new String[]{bean.Info});
			listview.setAdapter(adapter);
			//判断强制或不强制更新
			if (bean.IsForceUpdate==1){
				// With IsForceUpdate equal to 1, load is the only visible action left.
				image_close.setVisibility(View.GONE);
			}
			updateUrl=bean.Download;
		}
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v,ShowVersionDialog.class);
		switch (v.getId()) {
		case R.id.image_close:
			dismiss();
			if (updateListener!=null){
				// The close path reports -1 after dismissing.
				updateListener.onResult(-1, null, null);
			}
			break;
		case R.id.image_index_icon:
			break;
		case R.id.load:
			// Without mounted external storage, the dialog stays open and no result is sent.
			// Otherwise it closes and reports 0 so the listener can start the download.
			if(!existSDcard()){
				Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			//start download
			if (updateListener!=null){
				updateListener.onResult(0,null, null);
			}
			break;

		default:
			break;
		}
	}
	public void setData(NewsListBean data){
		this.data=data;
	}
	public boolean existSDcard(){
		// True only for the MEDIA_MOUNTED state; a read-only mount counts as absent.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        else
            return false;
	}
	/**
	 * 用户取消更新
	 */
	private void cancelUpdate() {
        // Does nothing while mHandler is null.
        if (mHandler != null) {
            if (1 == isForce) {
                mHandler.sendEmptyMessage(201);// 强制更新
            } else {
                mHandler.sendEmptyMessage(UPDATE_CHECK_COMPLATE);// 非强制更新
            }
        }
    }
	 /**
	  * Built without a Looper argument, so it is bound to the thread that created the dialog.
	  * DownloadUtil also receives this handler.
	  */
	 private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(final Message msg) {
	            switch (msg.what) {
	                case 1:
	                    cancelUpdate();
	                    break;
	                case 0:
	                    final AppVersionBean versionBean = (AppVersionBean) msg.obj;
	                    if (versionBean != null) {
	                        isForce = versionBean.IsForceUpdate;
	                        final String canelmsg;
							if(1==isForce){
								canelmsg = "退出";
							}else {
								canelmsg = "下次再说";
							}
	                        // This local shadows the updateUrl field and is taken from the
	                        // message's bean.
	                        final String updateUrl = versionBean.Download;
	                        StringBuilder features = new StringBuilder();
	                             // Spaces in Info become line breaks; for example, "a b" shows on
	                             // two lines.
	                             features.append(versionBean.Info == null ?versionBean.Info: versionBean.Info.replaceAll(" ","\n"));
	                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	                        builder.setTitle(R.string.find_newversion)
	                                .setMessage(features + "")
	                                .setIcon(android.R.drawable.ic_dialog_info);
	                        builder.setCancelable(false);
	                        builder.setPositiveButton(R.string.update_on, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialogInterface, int i) {
	                                if(!existSDcard()){
	                    				Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
	                    				return;
	                    			}
	                                String fileName = null;
	                                // The file name is the text after the last '/'; for example,
	                                // "x/y/app.apk" gives "app.apk". With no '/' or a null URL, it
	                                // stays null.
	                                if (null != updateUrl && -1 != updateUrl.lastIndexOf("/")) {
	                                    fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
	                                }
	                                String finalFileName = fileName;
                                	//下载apk
	                                DownloadUtil.getInstance().downLoadAndInstall(context, updateUrl, finalFileName, handler);
	                            }
	                        }).setNegativeButton(canelmsg, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialogInterface, int i) {
	                                cancelUpdate();
	                            }
	                        }).show();
	                    }
	                    break;
	            }
	            super.handleMessage(msg);
	        }
	    };
}
